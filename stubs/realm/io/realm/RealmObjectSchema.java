// Stand-in for Realm Java's io.realm.RealmObjectSchema on this machine (see Realm.java). During a
// migration it works on the stored rows of its class, as read from the file.
package io.realm;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class RealmObjectSchema {
    private final String primaryKey;
    private final JsonNode rows;

    RealmObjectSchema(String primaryKey, JsonNode rows) {
        this.primaryKey = primaryKey;
        this.rows = rows;
    }

    /**
     * Name of the field marked @PrimaryKey, or null when the class has none.
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Gives every stored object of the class the field, with its default value.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Object initial = fieldType == boolean.class ? Boolean.FALSE : fieldType.isPrimitive() ? Integer.valueOf(0) : null;
        for (JsonNode row : rows) {
            if (!row.has(fieldName)) {
                ((ObjectNode) row).set(fieldName, RealmStore.JSON.valueToTree(initial));
            }
        }
        return this;
    }
}
