// Stand-in for Realm Java's io.realm.DynamicRealm on this machine (see Realm.java): what a
// migration receives, the stored classes by simple name as read from the file.
package io.realm;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(ObjectNode classes) {
        Map<String, RealmObjectSchema> schemas = new LinkedHashMap<>();
        Iterator<Map.Entry<String, JsonNode>> it = classes.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> stored = it.next();
            schemas.put(stored.getKey(), new RealmObjectSchema(RealmStore.primaryKeyName(stored.getKey()), stored.getValue()));
        }
        schema = new RealmSchema(schemas);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
