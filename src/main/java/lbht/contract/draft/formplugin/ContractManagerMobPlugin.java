/*
 * On the mobile contract bill, clicking the "fxyz_attachment_preview" label opens a modal
 * attachment-preview form. That form receives this bill's entity name, its id and the attachment
 * panel key as custom parameters.
 */
package lbht.contract.draft.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;

public class ContractManagerMobPlugin extends AbstractMobBillPlugIn {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The click listener must be registered here, or click is never called for the label.
        Label label = this.getControl("fxyz_attachment_preview");
        label.addClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId("fxyz_attachment_preview");
        // The entity name and id tell the preview form which bill's "attachmentpanel" attachments
        // to show.
        showParameter.setCustomParam("formId", this.getModel().getDataEntityType().getName());
        showParameter.setCustomParam("pkId", this.getModel().getValue("id"));
        showParameter.setCustomParam("attachment_control", "attachmentpanel");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }
}
