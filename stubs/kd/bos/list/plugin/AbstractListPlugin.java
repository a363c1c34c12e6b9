// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.ListView;

public class AbstractListPlugin extends AbstractFormPlugin {

    /** The selected rows, in selection order. */
    public ListSelectedRowCollection getSelectedRows() {
        return ((ListView) getView()).getSelectedRows();
    }
}
