// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A target bill of a push, with the values the push keeps beside it (such as "ConvertSource").
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;
    private final Map<String, Object> extra = new HashMap<>();

    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /** A value kept beside the bill, such as "ConvertSource". */
    public Object getValue(String key) {
        return extra.get(key);
    }

    /** Host side: keeps a value beside the bill. */
    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    /** Sets a field of the bill. */
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }
}
