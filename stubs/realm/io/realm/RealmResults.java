// Stand-in for Realm Java's io.realm.RealmResults on this machine (see Realm.java): the stored
// objects that matched a query, in their order at the time of the query.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults() {
    }
}
