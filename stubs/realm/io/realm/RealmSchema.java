// Stand-in for Realm Java's io.realm.RealmSchema on this machine (see Realm.java).
package io.realm;

import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes;

    RealmSchema(Map<String, RealmObjectSchema> classes) {
        this.classes = classes;
    }

    /**
     * The class of that simple name, or null when the store does not know it.
     */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
