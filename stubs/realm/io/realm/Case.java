// Stand-in for Realm Java's io.realm.Case on this machine (see Realm.java).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
