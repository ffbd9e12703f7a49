// Stand-in for Realm Java's io.realm.Sort on this machine (see Realm.java).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
