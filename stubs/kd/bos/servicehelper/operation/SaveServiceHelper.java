// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class SaveServiceHelper {

    /** Writes the record back, so a later load sees the change. */
    public static void update(DynamicObject dataEntity) {
        Store.save(dataEntity);
    }
}
