// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * Opens the list of a bill entity.
 */
public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private boolean multiSelect = true;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
