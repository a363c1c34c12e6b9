// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IListModel {

    DynamicObjectType getDataEntityType();
}
