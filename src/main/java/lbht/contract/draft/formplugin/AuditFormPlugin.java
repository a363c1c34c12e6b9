/*
 * Starts the JCYG_contract_information_sync integration flow when the audit or submit-and-new item
 * of the tbmain toolbar is clicked. registerListener hooks the toolbar so that itemClick receives
 * its clicks, and itemClick passes the form id and the form's contract number as the flow inputs.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

public class AuditFormPlugin extends AbstractFormPlugin {

    private static final String key_baritem = "tbmain";
    private static final String key_baritem_AUDIT = "bar_audit";//审核
    private static final String key_baritem_SUBMITANDNEW = "bar_submitandnew";//提交并新增

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners(key_baritem);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // The inputs are built on every toolbar click, but only the two keys below start the flow,
        // and both send identical inputs.
        String contractno = (String) this.getModel().getValue("fxyz_contractno");
        String formId = this.getView().getFormShowParameter().getFormId();

        List<Object> inputs=new ArrayList<>();
        inputs.add(formId);
        inputs.add(contractno);
        if (key_baritem_AUDIT.equals(evt.getItemKey())) {//审核
            DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start", new Object[]{"JCYG_contract_information_sync",inputs});
        }
        if(key_baritem_SUBMITANDNEW.equals(evt.getItemKey())){//提交并新增
            DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start", new Object[]{"JCYG_contract_information_sync",inputs});
        }
    }

}
