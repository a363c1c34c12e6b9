// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A click on a toolbar item, with the operation bound to the item.
 */
public class ItemClickEvent extends EventObject {

    private final String itemKey;
    private final String operationKey;

    public ItemClickEvent(Object source, String itemKey, String operationKey) {
        super(source);
        this.itemKey = itemKey;
        this.operationKey = operationKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
