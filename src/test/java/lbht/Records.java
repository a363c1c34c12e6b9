package lbht;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

/**
 * Seeds the stand-in host's store with records, as the host's users would have entered them.
 */
public final class Records {

    private Records() {
    }

    /** Stores a record of the entity with the given key/value pairs. */
    public static DynamicObject record(String entity, Object... keyValues) {
        DynamicObject record = new DynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            record.set((String) keyValues[i], keyValues[i + 1]);
        }
        return Store.save(record);
    }

    /** Appends a row with the given key/value pairs to an entry of the bill. */
    public static DynamicObject row(DynamicObject bill, String entry, Object... keyValues) {
        DynamicObject row = bill.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }
}
