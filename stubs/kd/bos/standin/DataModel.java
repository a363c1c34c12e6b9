// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.standin;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The bill a form edits; a changed value is told to every plug-in of the form.
 */
public class DataModel implements IDataModel {

    private final FormView view;
    private final DynamicObject bill;

    public DataModel(FormView view, DynamicObject bill) {
        this.view = view;
        this.bill = bill;
    }

    @Override
    public Object getValue(String key) {
        return bill.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        return rowOf(key, row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        Object old = bill.get(key);
        bill.set(key, value);
        changed(key, old, bill.get(key));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject target = rowOf(key, row);
        Object old = target.get(key);
        target.set(key, value);
        changed(key, old, target.get(key));
    }

    private DynamicObject rowOf(String key, int row) {
        String entry = bill.getDataEntityType().entryOf(key);
        if (entry == null) {
            throw new IllegalArgumentException(key + " is not declared in an entry of " + bill.getDataEntityType().getName());
        }
        return bill.getDynamicObjectCollection(entry).get(row);
    }

    private void changed(String key, Object old, Object now) {
        if (!Objects.equals(old, now)) {
            // Only the new value is passed into the change data here, while the host's change data
            // also carries the old value and the row index.
            PropertyChangedArgs args = new PropertyChangedArgs(new DynamicProperty(key), new ChangeData[]{new ChangeData(now)});
            for (AbstractFormPlugin plugin : view.getPlugins()) {
                plugin.propertyChanged(args);
            }
        }
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = bill.getDynamicObjectCollection(entryKey);
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        bill.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return bill.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return bill;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return bill.getDataEntityType();
    }
}
