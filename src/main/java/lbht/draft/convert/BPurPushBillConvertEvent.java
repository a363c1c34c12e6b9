/*
 * Acts as a conversion plugin that fills party B details and carries attachments when a source
 * contract bill is pushed into target bills. Its hooks other than afterFieldMapping and
 * afterConvert only print their names to standard error. afterFieldMapping loads the source bill
 * given by the first ConvertSource row and copies its contract subject into the fxyz_*b fields of
 * each target. afterConvert stores a fresh global id on each target, then uploads the attachments
 * of all source rows under that id, which is why the id is written before the inner loop.
 */
package lbht.draft.convert;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterBuildQueryParemeterEventArgs;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.entity.botp.plugin.args.AfterCreateLinkEventArgs;
import kd.bos.entity.botp.plugin.args.AfterCreateTargetEventArgs;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeBuildGroupModeEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeBuildRowConditionEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeCreateLinkEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeCreateTargetEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.InitVariableEventArgs;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import lbht.contract.draft.util.AttachmentUntil;

/**
 * 合同下推台账：合同下推台账附件
 *
 */
public class BPurPushBillConvertEvent extends AbstractConvertPlugIn {
	/**
	 * Key of the field property used in afterFieldMapping to read the source bill id from a
	 * ConvertSource row.
	 */
	private static String KEY_ID = "id";
	/**
	 * Source panel read in afterConvert; the files land in the target panel
	 * fxyz_attachmentpanelap.
	 */
	private static String attachKey = "attachmentpanel"; // 合同上传的附件
	/**
	 * Hooks like this one call printEventInfo with an empty argument, giving output such as
	 * "initVariable : ".
	 */
	@Override
	public void initVariable(InitVariableEventArgs e) {
		printEventInfo("initVariable", "");
	}

	@Override
	public void afterBuildQueryParemeter(AfterBuildQueryParemeterEventArgs e) {
		printEventInfo("afterBuildQueryParemeter", "");
	}

	@Override
	public void beforeBuildRowCondition(BeforeBuildRowConditionEventArgs e) {
		printEventInfo("beforeBuildRowCondition", "");
	}

	@Override
	public void beforeGetSourceData(BeforeGetSourceDataEventArgs e) {
		printEventInfo("beforeGetSourceData", "");
	}

	@Override
	public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
		printEventInfo("afterGetSourceData", "");
	}

	@Override
	public void beforeBuildGroupMode(BeforeBuildGroupModeEventArgs e) {
		printEventInfo("beforeBuildGroupMode", "");
	}

	@Override
	public void beforeCreateTarget(BeforeCreateTargetEventArgs e) {
		printEventInfo("beforeCreateTarget", "");
	}

	@Override
	public void afterCreateTarget(AfterCreateTargetEventArgs e) {
		printEventInfo("afterCreateTarget", "");
	}

	/**
	 * 乙方信息由合同主体自动填入
	 */
	@Override
	public void afterFieldMapping(AfterFieldMappingEventArgs e) {
		String targetEntityNumber = this.getTgtMainType().getName();
		String SrcMainEntityNumber = this.getSrcMainType().getName();
		//目标单据集合
		ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
		for (ExtendedDataEntity billDataEntity : billDataEntitys) {
			List<DynamicObject> srcRows = (List<DynamicObject>) billDataEntity.getValue("ConvertSource"); //源单分录
			// Only the first source row counts, so with several rows per target the party B data
			// comes from that first bill; an empty list makes get(0) throw.
			DynamicObject srcRow = srcRows.get(0);
			Long id = (Long) e.getFldProperties().get(KEY_ID).getValue(srcRow); //获取源单id
			// Loads the full source bill by id and entity name so the contract subject reference
			// is available with its fields.
			DynamicObject purchDyn = BusinessDataServiceHelper.loadSingle(id,SrcMainEntityNumber); //获取源单dynamicobject
			DynamicObject contractsubject = purchDyn.getDynamicObject("fxyz_contractsubject"); //合同主体
			DynamicObject dataEntity = billDataEntity.getDataEntity();
			// Party B gets the subject's id; other target keys take a b suffix over differently
			// named subject keys, e.g. fxyz_bank to fxyz_bankb and fxyz_accounta to fxyz_accountb.
			// A null subject makes these reads throw.
			dataEntity.set("fxyz_partyb", contractsubject.get("id"));
			dataEntity.set("fxyz_addressb", contractsubject.get("fxyz_address"));
			dataEntity.set("fxyz_legalpersonb", contractsubject.get("fxyz_legalpersona"));
			dataEntity.set("fxyz_authorpersonb", contractsubject.get("fxyz_authorpersona"));
			dataEntity.set("fxyz_bankb", contractsubject.get("fxyz_bank"));
			dataEntity.set("fxyz_accountb", contractsubject.get("fxyz_accounta"));
			dataEntity.set("fxyz_codesb", contractsubject.get("fxyz_codes"));
			dataEntity.set("fxyz_phoneb", contractsubject.get("fxyz_phone"));
		}
	}

	@Override
	public void beforeCreateLink(BeforeCreateLinkEventArgs e) {
		printEventInfo("beforeCreateLink", "");
	}

	@Override
	public void afterCreateLink(AfterCreateLinkEventArgs e) {
		printEventInfo("afterCreateLink", "");
	}

	@Override
	public void afterConvert(AfterConvertEventArgs e) {
		printEventInfo("afterConvert", "");

		String targetEntityNumber = this.getTgtMainType().getName();
		String SrcMainEntityNumber = this.getSrcMainType().getName();

		//目标单据集合
		ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
		for(ExtendedDataEntity billDataEntity:billDataEntitys) {
			//目标单据
			DynamicObject dataEntity = billDataEntity.getDataEntity();
			// Written before the upload so getPkValue returns this id as the attachment owner on
			// the target.
			Long id = DB.genGlobalLongId();
			dataEntity.set("id", id);
			List<DynamicObject> convertSource = (List<DynamicObject>) billDataEntity.getValue("ConvertSource");
			// All source rows are visited, not only the first, so a target fed by three source
			// bills receives the attachments of all three.
			for(DynamicObject dynamicObject:convertSource) {
				Long sourceid = dynamicObject.getLong("id");
				// Lists the files in the source bill's attachmentpanel for the current source id.
				List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(SrcMainEntityNumber, sourceid, attachKey); //源单附件
				AttachmentUntil.uploadTargetAttachments(targetEntityNumber, dataEntity.getPkValue(), "fxyz_attachmentpanelap", attachments);
			}
		}
	}

	/**
	 * Builds "name : arg" and prints it on System.err.
	 */
	private void printEventInfo(String eventName, String argString) {
		String msg = String.format("%s : %s", eventName, argString);
		System.err.println(msg);
	}

}
