// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class BusinessDataServiceHelper {

    /** The stored records of the entity that match every filter; every field is loaded. */
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        return Store.query(entity, filters).toArray(new DynamicObject[0]);
    }

    /** The whole bill with this id, given as a number or its text. */
    public static DynamicObject loadSingle(Object pk, String entity) {
        return Store.find(entity, pk);
    }

    /** The first match, or null. */
    public static DynamicObject loadSingle(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = Store.query(entity, filters);
        return found.isEmpty() ? null : found.get(0);
    }
}
