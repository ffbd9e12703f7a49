// Stand-in for Realm Java's io.realm.RealmList on this machine (see Realm.java): a plain list;
// the list of a stored object is the one the store keeps.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
