/*
 * Stand-in for Realm Java (io.realm) on this machine. Realm's core is a native library built for
 * Android devices only, so it cannot load here; this package replaces it with an in-process object
 * store written from the app's callers, with only the members the app calls (RealmStore holds the
 * data). Managed objects are the stored instances themselves; the store is kept as JSON in
 * getFilesDir()/default.realm, written on each commit and read, migrated if needed, on first open.
 * io.realm.annotations.PrimaryKey comes from the served realm-annotations jar.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static volatile File filesDir;
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * The store files go to the context's files directory.
     */
    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration.store());
    }

    /**
     * Closing an instance keeps the data: it stays in the configuration's store.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Runs one write transaction at a time across threads. Commits when execute returns; when it
     * throws, the store goes back to its state before the transaction. As in Realm, the commit
     * throws IllegalStateException when execute has already cancelled the transaction.
     */
    public void executeTransaction(Transaction transaction) {
        store.begin();
        inTransaction = true;
        try {
            transaction.execute(this);
            if (!inTransaction) {
                throw new IllegalStateException("Can't commit a non-existing write transaction");
            }
            store.commit();
            inTransaction = false;
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void cancelTransaction() {
        inTransaction = false;
        store.rollback();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * A new stored object with this primary key; throws when one already has it.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return store.createObject(clazz, primaryKeyValue);
    }

    /**
     * Deep copy-or-update by primary key: a stored object with the same key keeps its identity
     * and takes every field of the given one.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copyOrUpdate(object, new IdentityHashMap<>());
    }

    public void insertOrUpdate(RealmObject object) {
        store.copyOrUpdate(object, new IdentityHashMap<>());
    }

    /**
     * A deep, detached copy of a stored object.
     */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkManaged(realmObject);
        return store.detach(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        Map<Object, Object> copies = new IdentityHashMap<>();
        List<E> list = new ArrayList<>();
        for (E realmObject : realmObjects) {
            checkManaged(realmObject);
            list.add(store.detach(realmObject, copies));
        }
        return list;
    }

    public RealmSchema getSchema() {
        return store.schema();
    }

    /**
     * Reads a JSON array of objects (keys are field names, dates in milliseconds) and creates or
     * updates each by its primary key; nested objects and arrays fill links and lists the same way.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, InputStream in) throws IOException {
        store.createOrUpdateAllFromJson(clazz, RealmStore.JSON.readTree(in));
    }

    private void checkManaged(RealmObject realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (RealmStore.storeOf(realmObject) != store) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }
}
