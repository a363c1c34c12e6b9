// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.standin;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;

/**
 * The list of a bill entity, with the rows the user selected.
 */
public class ListView extends FormView implements IListView {

    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(String billFormId) {
        super(listParameter(billFormId));
    }

    private static ListShowParameter listParameter(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(billFormId);
        return parameter;
    }

    /** A user's selection of a bill's row. */
    public ListView select(Object pk, String billStatus) {
        selectedRows.add(new ListSelectedRow(pk, billStatus));
        return this;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }

    @Override
    public IListModel getListModel() {
        return () -> DynamicObjectType.of(getBillFormId());
    }
}
