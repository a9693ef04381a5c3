// Working stand-in for the Realm database: keeps the model objects in memory, in the store of the
// default configuration, shared by every Realm instance of the process. Objects a query returns
// are the stored ones, so a change made to them inside a transaction is what later queries see;
// copyToRealm* store copies of the objects given. Write transactions run one at a time; async ones
// run on a background thread and call back on the caller's looper.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.annotations.PrimaryKey;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;
    private static final List<Realm> openRealms = new CopyOnWriteArrayList<>();
    private static final ExecutorService asyncWriter = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    /** The looper of the thread that opened this Realm; null on a thread without one. */
    private final Handler handler;
    private final List<RealmResults<?>> liveResults = new CopyOnWriteArrayList<>();
    private boolean inTransaction;
    private volatile boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
        openRealms.add(this);
    }

    /** Starts from an empty default store until setDefaultConfiguration names another. */
    public static synchronized void init(Context context) {
        // The context is not used and the store lives only in memory, unlike Realm, whose default
        // configuration keeps its rows in a file on disk, so they outlast the process.
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        // Each call makes a new instance, unlike Realm, which hands back the same
        // reference-counted instance to repeated calls on one thread.
        return new Realm(configuration);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            endTransaction();
        }
        closed = true;
        openRealms.remove(this);
        liveResults.clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open on this Realm");
        }
        configuration.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        endTransaction();
        for (Realm realm : openRealms) {
            if (realm.configuration == configuration) {
                realm.notifyChanged();
            }
        }
    }

    /** A failing transaction is left and its exception thrown; what it wrote stays written. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // Only the write lock is released here, unlike Realm, which cancels the failed
            // transaction and discards its writes.
            endTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    /**
     * onSuccess runs on this Realm's looper after the commit, unless this Realm is closed by then.
     * A failure is thrown on that looper.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        checkOpen();
        if (handler == null) {
            throw new IllegalStateException("Async transactions need a thread with a Looper");
        }
        asyncWriter.execute(() -> {
            RuntimeException failure = null;
            try (Realm realm = new Realm(configuration)) {
                realm.executeTransaction(transaction);
            } catch (RuntimeException e) {
                failure = e;
            }
            final RuntimeException error = failure;
            handler.post(() -> {
                if (error != null) {
                    throw new IllegalStateException("Async transaction failed", error);
                }
                if (onSuccess != null && !closed) {
                    onSuccess.onSuccess();
                }
            });
        });
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key != null && find(object.getClass(), key, get(object, key)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(object, key));
        }
        return insert(object);
    }

    /** Replaces the fields of the stored row with the same primary key, or inserts a copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey");
        }
        E stored = (E) find(object.getClass(), key, get(object, key));
        if (stored == null) {
            return insert(object);
        }
        copyFields(object, stored);
        return stored;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (configuration.rows) {
            configuration.rows.remove(clazz);
        }
    }

    /**
     * The only check is for a closed instance, unlike Realm, which also throws when an instance is
     * used from a thread other than the one that opened it.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    List<RealmObject> rowsOf(Class<?> clazz) {
        synchronized (configuration.rows) {
            List<RealmObject> rows = configuration.rows.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }
    }

    void addLiveResults(RealmResults<?> results) {
        checkOpen();
        if (handler == null) {
            throw new IllegalStateException("Async queries need a thread with a Looper");
        }
        liveResults.add(results);
        handler.post(() -> {
            if (!closed) {
                results.reload();
            }
        });
    }

    /** Live results reload on this Realm's looper; their listeners hear of it if rows changed. */
    private void notifyChanged() {
        if (handler == null || liveResults.isEmpty()) {
            return;
        }
        handler.post(() -> {
            for (RealmResults<?> results : liveResults) {
                if (!closed) {
                    results.reload();
                }
            }
        });
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing a Realm is only allowed inside a transaction");
        }
    }

    private void endTransaction() {
        inTransaction = false;
        configuration.writeLock.unlock();
    }

    private <E extends RealmObject> E insert(E object) {
        E copy;
        try {
            @SuppressWarnings("unchecked")
            Class<E> clazz = (Class<E>) object.getClass();
            copy = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + object.getClass().getName(), e);
        }
        copyFields(object, copy);
        synchronized (configuration.rows) {
            configuration.rows.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(copy);
        }
        return copy;
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (RealmObject row : rowsOf(clazz)) {
            if (value.equals(get(row, key))) {
                return row;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static void copyFields(RealmObject from, RealmObject to) {
        for (Field field : fields(from.getClass())) {
            set(to, field, get(from, field));
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        try {
            return clazz.getField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getSimpleName(), e);
        }
    }

    static Object get(Object row, Field field) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object row, Field field, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
