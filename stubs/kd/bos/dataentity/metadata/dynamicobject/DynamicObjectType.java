// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity's metadata: its name, the fields that refer to records of another entity, and its
 * entries with their fields. The host side declares it once per entity name, as form metadata.
 */
public class DynamicObjectType {

    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    private final String name;
    private final Map<String, String> refs = new HashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    /** The shared metadata of a main entity. */
    public static synchronized DynamicObjectType of(String name) {
        return TYPES.computeIfAbsent(name, DynamicObjectType::new);
    }

    public static synchronized void clear() {
        TYPES.clear();
    }

    public String getName() {
        return name;
    }

    /** Declares header fields; "key=entity" makes the field a reference to that entity. */
    public DynamicObjectType fields(String... specs) {
        for (String spec : specs) {
            String[] kv = spec.split("=");
            if (kv.length == 2) {
                refs.put(kv[0], kv[1]);
            }
        }
        return this;
    }

    /** Declares an entry and its fields, written as in {@link #fields}. */
    public DynamicObjectType entry(String key, String... fieldSpecs) {
        DynamicObjectType row = entries.computeIfAbsent(key, DynamicObjectType::new);
        for (String spec : fieldSpecs) {
            row.refs.put(spec.split("=")[0], spec.contains("=") ? spec.split("=")[1] : null);
        }
        return this;
    }

    /** The entity a field refers to, or null for a plain field. */
    public String refEntity(String field) {
        return refs.get(field);
    }

    /** The row type of an entry, made on first use. */
    public DynamicObjectType rowType(String entry) {
        return entries.computeIfAbsent(entry, DynamicObjectType::new);
    }

    /** The key of the entry that holds the field, or null for a header field. */
    public String entryOf(String field) {
        for (Map.Entry<String, DynamicObjectType> e : entries.entrySet()) {
            if (e.getValue().refs.containsKey(field)) {
                return e.getKey();
            }
        }
        return null;
    }
}
