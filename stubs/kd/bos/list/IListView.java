// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.list;

import kd.bos.entity.datamodel.IListModel;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    String getBillFormId();

    IListModel getListModel();
}
