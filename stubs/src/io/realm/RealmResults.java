// Working stand-in for the Realm database: the rows of a query, reloaded while its Realm is open.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final Field sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows = Collections.emptyList();
    /** The rows and their field values as last delivered; null before the first load. */
    private List<Object> delivered;

    RealmResults(RealmQuery<E> query, Field sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    /** Runs on the looper of the Realm that made the query. */
    void reload() {
        List<E> found = query.find(sortField, sortOrder);
        List<Object> state = new ArrayList<>();
        for (E row : found) {
            state.add(row);
            for (Field field : Realm.fields(row.getClass())) {
                state.add(Realm.get(row, field));
            }
        }
        if (state.equals(delivered)) {
            return;
        }
        rows = found;
        delivered = state;
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
