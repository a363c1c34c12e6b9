// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.standin.Store;

/**
 * A bill, base-data record or entry row: values by key, of a named type.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /** A record of the named main entity. */
    public DynamicObject(String entity) {
        this(DynamicObjectType.of(entity));
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** Reads a value; a dotted path reads through references. */
    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return values.get(key);
        }
        Object head = values.get(key.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
    }

    /** Sets a value; a reference field given an id holds the record loaded from the store. */
    public void set(String key, Object value) {
        String ref = type.refEntity(key);
        if (ref != null && value != null && !(value instanceof DynamicObject)) {
            value = "".equals(value) ? null : Store.find(ref, value);
        }
        values.put(key, value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : String.valueOf(v);
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || "true".equals(v.toString()));
    }

    public long getLong(String key) {
        Object v = get(key);
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public BigDecimal getBigDecimal(String key) {
        Object v = get(key);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    /** The live rows of an entry, an empty collection when there are none yet. */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = values.get(key);
        if (v == null) {
            v = new DynamicObjectCollection(type.rowType(key));
            values.put(key, v);
        }
        return (DynamicObjectCollection) v;
    }

    /** A deep copy, as a load from the store gives. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            copy.values.put(e.getKey(), copyOf(e.getValue()));
        }
        return copy;
    }

    private static Object copyOf(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).copy();
        }
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getRowType());
            for (DynamicObject row : rows) {
                copy.add(row.copy());
            }
            return copy;
        }
        return v;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
