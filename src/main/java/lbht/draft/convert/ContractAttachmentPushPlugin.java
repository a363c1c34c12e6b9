/*
 * Binds attachments from a converted source contract bill onto each target bill once conversion
 * ends. For each target, afterConvert first stores a new global id and then, for every
 * ConvertSource row, binds the source's attachmentpanel files to the target's
 * fxyz_attachmentpanelap panel through AttachmentUntil.attachmentBindingBill.
 */
package lbht.draft.convert;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;

import lbht.contract.draft.util.AttachmentUntil;

public class ContractAttachmentPushPlugin extends AbstractConvertPlugIn {

	@Override
	public void afterConvert(AfterConvertEventArgs e) {
		String targetEntityNumber = this.getTgtMainType().getName();
		String SrcMainEntityNumber = this.getSrcMainType().getName();

		//目标单据集合
		ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
		for(ExtendedDataEntity billDataEntity:billDataEntitys) {
			//目标单据
			DynamicObject dataEntity = billDataEntity.getDataEntity();
			// Set before the loop so tarid below reads this new id as a string.
			Long id = DB.genGlobalLongId();
			dataEntity.set("id", id);
			List<DynamicObject> convertSource = (List<DynamicObject>) billDataEntity.getValue("ConvertSource");
			// Every source row is bound, so a target built from two source bills gets both bills'
			// attachments.
			for(DynamicObject dynamicObject:convertSource) {
				//源单的id
				String srcid = dynamicObject.getString("id");
				//目标单据的id
				String tarid = dataEntity.getString("id");
				//将源单附件绑定到目标单据
				AttachmentUntil.attachmentBindingBill(SrcMainEntityNumber,srcid,"attachmentpanel",targetEntityNumber,tarid,"fxyz_attachmentpanelap", true);
			}
		}
	}
}
