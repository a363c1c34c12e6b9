/*
 * Controls the attachment panel and the bank-account entry display on a bill form.
 * registerListener hooks beforeAttachmentRemove onto "attachmentpanel", which cancels removal of
 * any attachment whose description is "JCYG". afterBindData sets the visibility of two columns in
 * the "fxyz_entryentity" entry after data is bound.
 */
package lbht.contract.draft.formplugin;

import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.BeforeAttachmentRemoveEvent;
import kd.bos.form.control.events.BeforeAttachmentRemoveListener;

/**
 * 附件控制插件 基础+表单插件
 */
public class FramecontractBillPlugin extends AbstractBillPlugIn implements BeforeAttachmentRemoveListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registration must happen here, or beforeAttachmentRemove is never called for this panel.
        AttachmentPanel attachmentPanel = getView().getControl("attachmentpanel");
        attachmentPanel.addBeforeRemoveListener(this);
    }

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		System.out.println("afterCreateNewData");
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// The loop sets the same visibility on every pass whatever a row's bank value is. The
		// result therefore depends only on whether the entry has at least one row; with none, both
		// columns keep their defaults.
		System.out.println("afterBindData");
		//控制银行账户编辑栏显示隐藏
		DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("fxyz_entryentity");
		for(DynamicObject dynamicObject : entryEntity){
			String fxyz_bank = dynamicObject.getString("fxyz_bank");
			System.out.println(fxyz_bank);
			this.getView().setVisible(true, "fxyz_entryentity.fxyz_lbi_tenant_edit");//银行账号可见
			this.getView().setVisible(false, "fxyz_entryentity.fxyz_cardentryflexpanelap10");//银行账号明显不可见
		}
	}

    /**
     * 移除操作保留金蝶模板上传文件站位符 JCYG
     * @param event Attachment Remove Event.
     */
    @Override
    public void beforeAttachmentRemove(BeforeAttachmentRemoveEvent event) {
        // The event carries the attachment being removed; its "uid" is matched against the panel's
        // current attachment list to find its description.
        Map<String,Object> mapuid = event.getAttachemnt();
        String uid = mapuid.get("uid").toString();
        String description = null;
        AttachmentPanel attachmentPanel = this.getControl("attachmentpanel");
        // Every entry is scanned, so if more than one has the matching uid, the last one with a
        // description wins.
        if(attachmentPanel.getAttachmentData().size()>0){
            List<Map<String,Object>> mapList = attachmentPanel.getAttachmentData();
            Iterator<Map<String, Object>> iterator = mapList.iterator();
            while (iterator.hasNext()){
                Map<String, Object> map = iterator.next();
                if(map.get("uid").equals(uid) && map.get("description") != null){
                    description = map.get("description").toString();
                }
            }
        }
        // Only the exact description "JCYG" blocks removal; a missing description or any other
        // text lets the attachment be removed.
        if (description != null && description.equals("JCYG")) {
            event.setCancel(true);
        }
    }
}
