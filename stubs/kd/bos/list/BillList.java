// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.list;

import kd.bos.form.control.Control;

/**
 * The grid of a bill list.
 */
public class BillList extends Control {

    private int refreshCount;

    public BillList(String key) {
        super(key);
    }

    public void refresh() {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}
