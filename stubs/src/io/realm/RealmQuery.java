// Working stand-in for the Realm database: matches stored rows on public field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public E findFirst() {
        List<E> found = find(null, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The results are empty until the query has run on this thread's looper; then, and after
     * every later commit that changes its rows, the listeners are called.
     */
    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        RealmResults<E> results = new RealmResults<>(this, Realm.field(clazz, fieldName), sortOrder);
        realm.addLiveResults(results);
        return results;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    List<E> find(Field sortField, Sort sortOrder) {
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        for (RealmObject row : realm.rowsOf(clazz)) {
            if (matches(row)) {
                found.add(clazz.cast(row));
            }
        }
        if (sortField != null) {
            Comparator<E> order = (a, b) -> compare(Realm.get(a, sortField), Realm.get(b, sortField));
            found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private boolean matches(RealmObject row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.get(row, fields.get(i));
            Object expected = values.get(i);
            boolean same = actual instanceof Number && expected instanceof Number
                    ? ((Number) actual).longValue() == ((Number) expected).longValue()
                    : Objects.equals(actual, expected);
            if (!same) {
                return false;
            }
        }
        return true;
    }
}
