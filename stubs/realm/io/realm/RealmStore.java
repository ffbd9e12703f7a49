// Stand-in for Realm Java on this machine (see Realm.java): the in-process store of one
// configuration, its tables of stored objects, their file and the model classes of the app.
package io.realm;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Stored objects here are plain instances that any thread may read or change, whereas Realm ties
 * managed objects to the thread of their Realm and throws on access from another thread.
 */
final class RealmStore {
    static final ObjectMapper JSON = new ObjectMapper();

    /** Stored object -> its store; null once deleted (the models do not override hashCode). */
    private static final Map<RealmObject, RealmStore> MANAGED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Class<?>, Model> MODELS = new ConcurrentHashMap<>();
    private static List<Class<?>> models;

    private final ReentrantLock writeLock = new ReentrantLock();
    private final File file;
    private final long schemaVersion;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    /** The lists the store made for its objects, with their owner. */
    private final Map<Object, RealmObject> listOwners = new IdentityHashMap<>();
    /** State before the running transaction, for rollback. */
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;
    private Map<Object, List<Object>> savedLists;

    /** Fields of a model class, the @PrimaryKey one apart. */
    static final class Model {
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        Model(Class<?> type) {
            for (Class<?> c = type; c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = f;
                    }
                }
            }
        }
    }

    RealmStore(RealmConfiguration config) {
        this.file = config.file;
        this.schemaVersion = config.schemaVersion;
        for (Class<?> c : models()) {
            table(c);
        }
        try {
            if (file.exists()) {
                ObjectNode root = (ObjectNode) JSON.readTree(file);
                long storedVersion = root.path("schemaVersion").asLong();
                ObjectNode classes = (ObjectNode) root.get("classes");
                // Unlike Realm, which refuses to open a file whose schema version is higher than
                // the configured one, this stub loads such a file and then saves it under the
                // lower version.
                if (storedVersion < schemaVersion && config.migration != null) {
                    config.migration.migrate(new DynamicRealm(classes), storedVersion, schemaVersion);
                }
                load(classes);
                if (storedVersion == schemaVersion) {
                    return;
                }
            }
            save();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- model classes ----

    /**
     * Every class extending RealmObject found next to RealmObject (the app and this stand-in are
     * compiled together) or in a class path directory. Class files are read as bytes and only
     * those naming io/realm/RealmObject are loaded, through RealmObject's own class loader.
     */
    static synchronized List<Class<?>> models() {
        if (models != null) {
            return models;
        }
        Set<File> roots = new LinkedHashSet<>();
        Set<String> names = new TreeSet<>();
        try {
            URL self = RealmObject.class.getResource("RealmObject.class");
            if ("jar".equals(self.getProtocol())) {
                roots.add(new File(((JarURLConnection) self.openConnection()).getJarFileURL().toURI()));
            } else {
                roots.add(new File(self.toURI()).getParentFile().getParentFile().getParentFile());
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (new File(entry).isDirectory()) {
                    roots.add(new File(entry));
                }
            }
            for (File root : roots) {
                if (root.isDirectory()) {
                    try (Stream<Path> paths = Files.walk(root.toPath())) {
                        for (Iterator<Path> it = paths.iterator(); it.hasNext(); ) {
                            Path path = it.next();
                            String name = root.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                            if (name.endsWith(".class") && namesRealmObject(Files.readAllBytes(path))) {
                                names.add(name);
                            }
                        }
                    }
                } else {
                    try (JarFile jar = new JarFile(root)) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry entry = e.nextElement();
                            if (entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    if (namesRealmObject(in.readAllBytes())) {
                                        names.add(entry.getName());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Model classes not found", e);
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, RealmObject.class.getClassLoader());
                if (RealmObject.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                    found.add(c);
                }
            } catch (Throwable ignored) {
                // not a model class
            }
        }
        models = found;
        return models;
    }

    private static boolean namesRealmObject(byte[] classFile) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains("io/realm/RealmObject");
    }

    static Model model(Class<?> c) {
        return MODELS.computeIfAbsent(c, Model::new);
    }

    static String primaryKeyName(String simpleName) {
        for (Class<?> c : models()) {
            if (c.getSimpleName().equals(simpleName)) {
                Field key = model(c).primaryKey;
                return key == null ? null : key.getName();
            }
        }
        return null;
    }

    synchronized RealmSchema schema() {
        Map<String, RealmObjectSchema> schemas = new LinkedHashMap<>();
        for (Class<?> c : tables.keySet()) {
            // These schemas carry null rows, so addField on one fails with a NullPointerException,
            // whereas Realm's schema of a typed Realm is read-only and throws
            // UnsupportedOperationException.
            schemas.put(c.getSimpleName(), new RealmObjectSchema(primaryKeyName(c.getSimpleName()), null));
        }
        return new RealmSchema(schemas);
    }

    // ---- managed state ----

    static RealmStore storeOf(RealmObject o) {
        return MANAGED.get(o);
    }

    static boolean isValid(RealmObject o) {
        synchronized (MANAGED) {
            return !MANAGED.containsKey(o) || MANAGED.get(o) != null;
        }
    }

    private List<RealmObject> table(Class<?> c) {
        return tables.computeIfAbsent(c, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> c) {
        return new ArrayList<>((List<E>) table(c));
    }

    /** Adds a new object to its table, with a list of the store's own in each list field. */
    private void manage(RealmObject o) {
        table(o.getClass()).add(o);
        MANAGED.put(o, this);
        for (Field f : model(o.getClass()).fields) {
            if (isList(f)) {
                ownedList(o, f);
            }
        }
    }

    /** The store's list for this field of o, taking over the elements of a list set from outside. */
    @SuppressWarnings("unchecked")
    private List<Object> ownedList(RealmObject o, Field f) {
        Object current = get(f, o);
        if (current != null && listOwners.get(current) == o) {
            return (List<Object>) current;
        }
        RealmList<Object> list = new RealmList<>();
        if (current != null) {
            list.addAll((List<Object>) current);
        }
        listOwners.put(list, o);
        set(f, o, list);
        return list;
    }

    private RealmObject find(Class<?> c, Object key) {
        Field keyField = model(c).primaryKey;
        for (RealmObject o : table(c)) {
            if (same(get(keyField, o), key, false)) {
                return o;
            }
        }
        return null;
    }

    synchronized <E extends RealmObject> E createObject(Class<E> c, Object key) {
        if (find(c, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        E o = newInstance(c);
        set(model(c).primaryKey, o, key);
        manage(o);
        return o;
    }

    /** Deep copy-or-update by primary key (by instance for a class without one). */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyOrUpdate(E source, Map<RealmObject, RealmObject> done) {
        if (MANAGED.get(source) == this) {
            return source;
        }
        RealmObject target = done.get(source);
        if (target != null) {
            return (E) target;
        }
        Model m = model(source.getClass());
        if (m.primaryKey != null) {
            target = find(source.getClass(), get(m.primaryKey, source));
        }
        if (target == null) {
            target = newInstance(source.getClass());
            if (m.primaryKey != null) {
                set(m.primaryKey, target, get(m.primaryKey, source));
            }
            manage(target);
        }
        done.put(source, target);
        for (Field f : m.fields) {
            Object value = get(f, source);
            if (isList(f)) {
                List<Object> elements = value == null ? new ArrayList<>() : new ArrayList<>((List<?>) value);
                List<Object> list = ownedList(target, f);
                list.clear();
                for (Object element : elements) {
                    list.add(resolve(element, done));
                }
            } else {
                set(f, target, isLink(f) ? resolve(value, done) : copyValue(value));
            }
        }
        return (E) target;
    }

    private Object resolve(Object value, Map<RealmObject, RealmObject> done) {
        return value instanceof RealmObject && MANAGED.get(value) != this ? copyOrUpdate((RealmObject) value, done) : value;
    }

    /** Deep detached copy of a stored object. */
    @SuppressWarnings("unchecked")
    synchronized <E> E detach(E o, Map<Object, Object> copies) {
        Object copy = copies.get(o);
        if (copy != null) {
            return (E) copy;
        }
        copy = newInstance(o.getClass());
        copies.put(o, copy);
        for (Field f : model(o.getClass()).fields) {
            Object value = get(f, o);
            if (value instanceof List) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (List<?>) value) {
                    list.add(element instanceof RealmObject ? detach(element, copies) : element);
                }
                set(f, copy, list);
            } else {
                set(f, copy, value instanceof RealmObject ? detach(value, copies) : copyValue(value));
            }
        }
        return (E) copy;
    }

    synchronized void delete(RealmObject o) {
        table(o.getClass()).removeIf(x -> x == o);
        MANAGED.put(o, null);
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject holder : table) {
                for (Field f : model(holder.getClass()).fields) {
                    Object value = get(f, holder);
                    if (value == o) {
                        set(f, holder, null);
                    } else if (value instanceof List) {
                        ((List<?>) value).removeIf(x -> x == o);
                    }
                }
            }
        }
    }

    synchronized void createOrUpdateAllFromJson(Class<?> c, JsonNode array) {
        for (JsonNode node : array) {
            fromJson(c, node);
        }
    }

    private RealmObject fromJson(Class<?> c, JsonNode node) {
        Model m = model(c);
        Object key = m.primaryKey == null ? null : convert(node.get(m.primaryKey.getName()), m.primaryKey.getType());
        RealmObject o = key == null ? null : find(c, key);
        if (o == null) {
            o = (RealmObject) newInstance(c);
            if (key != null) {
                set(m.primaryKey, o, key);
            }
            manage(o);
        }
        for (Field f : m.fields) {
            JsonNode value = node.get(f.getName());
            if (value == null) {
                continue;
            }
            if (isLink(f)) {
                set(f, o, value.isNull() ? null : fromJson(f.getType(), value));
            } else if (isList(f)) {
                List<Object> list = ownedList(o, f);
                list.clear();
                for (JsonNode element : value) {
                    list.add(fromJson(elementType(f), element));
                }
            } else {
                setValue(f, o, value);
            }
        }
        return o;
    }

    // ---- transactions ----

    void begin() {
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            savedValues = new IdentityHashMap<>();
            savedLists = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject o : table.getValue()) {
                    List<Field> fields = model(o.getClass()).fields;
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = get(fields.get(i), o);
                        if (values[i] instanceof List) {
                            savedLists.put(values[i], new ArrayList<>((List<?>) values[i]));
                        }
                    }
                    savedValues.put(o, values);
                }
            }
        }
    }

    /**
     * Copies in every link or list element of a stored object that points at an object not yet
     * stored, then writes the file.
     */
    synchronized void commit() {
        // Unmanaged objects put into links or lists of stored objects join the store only here, at
        // commit, whereas Realm's managed setters copy them in at assignment, so a query made
        // before commit does not see them in this stub.
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        List<RealmObject> stored = new ArrayList<>();
        for (List<RealmObject> table : tables.values()) {
            stored.addAll(table);
        }
        for (RealmObject o : stored) {
            for (Field f : model(o.getClass()).fields) {
                if (isLink(f)) {
                    set(f, o, resolve(get(f, o), done));
                } else if (isList(f)) {
                    List<Object> list = ownedList(o, f);
                    for (int i = 0; i < list.size(); i++) {
                        list.set(i, resolve(list.get(i), done));
                    }
                }
            }
        }
        try {
            save();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        end();
    }

    synchronized void rollback() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject o : table) {
                if (!savedValues.containsKey(o)) {
                    MANAGED.put(o, null);
                }
            }
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
            MANAGED.put(saved.getKey(), this);
            List<Field> fields = model(saved.getKey().getClass()).fields;
            for (int i = 0; i < fields.size(); i++) {
                set(fields.get(i), saved.getKey(), saved.getValue()[i]);
            }
        }
        for (Map.Entry<Object, List<Object>> saved : savedLists.entrySet()) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) saved.getKey();
            list.clear();
            list.addAll(saved.getValue());
        }
        end();
    }

    private void end() {
        savedTables = null;
        savedValues = null;
        savedLists = null;
        writeLock.unlock();
    }

    // ---- file: {"schemaVersion": n, "classes": {"SimpleName": [rows]}}, links as row indexes ----

    private void save() throws IOException {
        ObjectNode root = JSON.createObjectNode();
        root.put("schemaVersion", schemaVersion);
        ObjectNode classes = root.putObject("classes");
        Map<Object, Integer> index = new IdentityHashMap<>();
        for (List<RealmObject> table : tables.values()) {
            for (int i = 0; i < table.size(); i++) {
                index.put(table.get(i), i);
            }
        }
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            ArrayNode rows = classes.putArray(table.getKey().getSimpleName());
            for (RealmObject o : table.getValue()) {
                ObjectNode row = rows.addObject();
                for (Field f : model(table.getKey()).fields) {
                    Object value = get(f, o);
                    if (isList(f)) {
                        ArrayNode elements = row.putArray(f.getName());
                        for (Object element : (List<?>) value) {
                            elements.add(index.get(element));
                        }
                    } else {
                        row.set(f.getName(), JSON.valueToTree(isLink(f) && value != null ? index.get(value) : value));
                    }
                }
            }
        }
        // The whole store is rewritten as a single JSON document on every save, unlike Realm's own
        // binary file format.
        JSON.writeValue(file, root);
    }

    private void load(ObjectNode classes) {
        List<Class<?>> types = new ArrayList<>(tables.keySet());
        for (Class<?> c : types) {
            JsonNode rows = classes.get(c.getSimpleName());
            for (int i = 0; rows != null && i < rows.size(); i++) {
                manage((RealmObject) newInstance(c));
            }
        }
        for (Class<?> c : types) {
            JsonNode rows = classes.get(c.getSimpleName());
            for (int i = 0; rows != null && i < rows.size(); i++) {
                RealmObject o = table(c).get(i);
                for (Field f : model(c).fields) {
                    JsonNode value = rows.get(i).get(f.getName());
                    if (value == null) {
                        continue;
                    }
                    if (isLink(f)) {
                        set(f, o, value.isNull() ? null : table(f.getType()).get(value.asInt()));
                    } else if (isList(f)) {
                        List<Object> list = ownedList(o, f);
                        for (JsonNode element : value) {
                            list.add(table(elementType(f)).get(element.asInt()));
                        }
                    } else {
                        setValue(f, o, value);
                    }
                }
            }
        }
    }

    // ---- values ----

    /** Value at a field path; a dot follows a link, a null link gives null. */
    static Object value(Object o, String path) {
        for (String name : path.split("\\.")) {
            if (o == null) {
                return null;
            }
            o = get(model(o.getClass()).byName.get(name), o);
        }
        return o;
    }

    static boolean same(Object a, Object b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return ignoreCase ? a.toString().equalsIgnoreCase(b.toString()) : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static boolean isLink(Field f) {
        return RealmObject.class.isAssignableFrom(f.getType());
    }

    private static boolean isList(Field f) {
        return List.class.isAssignableFrom(f.getType());
    }

    private static Class<?> elementType(Field f) {
        return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
    }

    private static Object copyValue(Object value) {
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    private static Object convert(JsonNode value, Class<?> type) {
        try {
            return value == null || value.isNull() ? null : JSON.treeToValue(value, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void setValue(Field f, Object o, JsonNode value) {
        Object converted = convert(value, f.getType());
        if (converted != null || !f.getType().isPrimitive()) {
            set(f, o, converted);
        }
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
