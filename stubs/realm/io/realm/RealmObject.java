// Stand-in for Realm Java's io.realm.RealmObject on this machine (see Realm.java). It holds no
// state of its own: the store knows which instances it keeps.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this stored object; links to it become null and lists drop it.
     */
    public final void deleteFromRealm() {
        RealmStore store = RealmStore.storeOf(this);
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }

    /**
     * False once the object was deleted from its store; an unmanaged object is always valid.
     */
    public final boolean isValid() {
        return RealmStore.isValid(this);
    }
}
