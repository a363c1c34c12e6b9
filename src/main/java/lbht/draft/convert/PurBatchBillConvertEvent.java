/*
 * Builds contract ledger bills from a source contract bill during conversion, filling header
 * values, a party entry and attachments. afterFieldMapping reloads the source bill named by the
 * first ConvertSource row, copies its number, name, dates, amount, category and status into the
 * target header, then appends one entry row for the contract subject and one per row of the
 * source's fxyz_oppositebody. The other hooks before afterConvert only trace their names through
 * printEventInfo. afterConvert assigns each target a new global id and uploads the attachments of
 * every source row under it.
 */
package lbht.draft.convert;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import lbht.contract.draft.util.AttachmentUntil;

/**
 * 合同下推台账附件：合同下推台账附件
 *
 */
public class PurBatchBillConvertEvent extends AbstractConvertPlugIn {
	/**
	 * Key whose field property reads the source bill number, later stored in fxyz_billno.
	 */
	private static String KEY_BILLNO = "billno";
	private static String KEY_ID = "id";
	private static String attachKey = "attachmentpanel"; // 合同上传的附件
	/**
	 * This and the other hooks that only call printEventInfo write e.g. "initVariable : " to
	 * standard error.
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

	@Override
	public void afterFieldMapping(AfterFieldMappingEventArgs e) {
		String targetEntityNumber = this.getTgtMainType().getName();
		String SrcMainEntityNumber = this.getSrcMainType().getName();
		//目标单据集合
		ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
		for (ExtendedDataEntity billDataEntity : billDataEntitys) {
			List<DynamicObject> srcRows = (List<DynamicObject>) billDataEntity.getValue("ConvertSource"); //源单分录
			// Only the first source row is used; the header and party rows all come from that one
			// bill, and an empty list makes get(0) throw.
			DynamicObject srcRow = srcRows.get(0);

			String billno = (String) e.getFldProperties().get(KEY_BILLNO).getValue(srcRow); //获取源单单据编号
			Long id = (Long) e.getFldProperties().get(KEY_ID).getValue(srcRow); //获取源单id
			DynamicObject purchDyn = BusinessDataServiceHelper.loadSingle(id,SrcMainEntityNumber); //获取源单dynamicobject
			// Both name and fxyz_contractno receive the source contract number.
			billDataEntity.setValue("name", purchDyn.get("fxyz_contractno"));
			billDataEntity.setValue("fxyz_contractno", purchDyn.get("fxyz_contractno"));
			billDataEntity.setValue("fxyz_contractname", purchDyn.get("fxyz_contractname"));
			// Stores the source entity name itself, not a field value, recording which bill type
			// the ledger came from.
			billDataEntity.setValue("fxyz_identification", SrcMainEntityNumber);
			billDataEntity.setValue("fxyz_chargedate", purchDyn.get("fxyz_chargedate"));
			billDataEntity.setValue("fxyz_delidates", purchDyn.get("fxyz_delidates"));
			billDataEntity.setValue("fxyz_delidatee", purchDyn.get("fxyz_delidatee"));
			billDataEntity.setValue("fxyz_billno", billno);
			billDataEntity.setValue("fxyz_amount", purchDyn.get("fxyz_totalamount"));
			// Sets the category's primary key when the source has one, else an empty string.
			billDataEntity.setValue("fxyz_contractcategory", purchDyn.getDynamicObject("fxyz_category") != null? purchDyn.getDynamicObject("fxyz_category").getPkValue() : "");
			DynamicObject contractsubject = purchDyn.getDynamicObject("fxyz_contractsubject"); //合同主体
			DynamicObject dataEntity = billDataEntity.getDataEntity();
			//甲方取合同主体
			DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_entryentity");
			// addNew appends to any rows the field mapping already put in fxyz_entryentity; this
			// first appended row holds the contract subject.
			DynamicObject dynamicObject = entitys.addNew();
			// Selects the fxyz_side record with status C, enable 1 and name 甲方 (party A);
			// loadSingle returns one match or null, and on null fxyz_theside stays unset.
			QFilter qFilter = new QFilter("status", QCP.equals, "C");
			qFilter.and(new QFilter("enable", QCP.equals, "1"));
			qFilter.and(new QFilter("name",QCP.equals,"甲方"));
			DynamicObject side = BusinessDataServiceHelper.loadSingle("fxyz_side",
					"id,number,name",new QFilter[]{qFilter});
			if (side != null){
				dynamicObject.set("fxyz_theside",side);
			}
			// fxyz_otherside holds the subject object; its detail fields are copied next under the
			// entry's own keys, and a null subject makes those reads throw.
			dynamicObject.set("fxyz_otherside", contractsubject);
			dynamicObject.set("fxyz_address", contractsubject.get("fxyz_address"));
			dynamicObject.set("fxyz_legalperson", contractsubject.get("fxyz_legalpersona"));
			dynamicObject.set("fxyz_authorperson", contractsubject.get("fxyz_authorpersona"));
			dynamicObject.set("fxyz_bank", contractsubject.get("fxyz_bank"));
			dynamicObject.set("fxyz_account", contractsubject.get("fxyz_accounta"));
			dynamicObject.set("fxyz_codes", contractsubject.get("fxyz_codes"));
			dynamicObject.set("fxyz_phone", contractsubject.get("fxyz_phone"));
			//对方
			DynamicObjectCollection oppositebody = purchDyn.getDynamicObjectCollection("fxyz_oppositebody");
			// Each opposite-party row adds one more entry row, reading keys with an a suffix such
			// as fxyz_partya; a subject plus two opposite rows yields three appended rows.
			for (int i = 0;i < oppositebody.size();i++){
				DynamicObject dynamic = entitys.addNew();
				dynamic.set("fxyz_theside",oppositebody.get(i).get("fxyz_theside"));
				dynamic.set("fxyz_otherside",oppositebody.get(i).get("fxyz_partya"));
				dynamic.set("fxyz_address",oppositebody.get(i).get("fxyz_addressa"));
				dynamic.set("fxyz_legalperson",oppositebody.get(i).get("fxyz_legalpersona"));
				dynamic.set("fxyz_authorperson",oppositebody.get(i).get("fxyz_authorpersona"));
				dynamic.set("fxyz_bank",oppositebody.get(i).get("fxyz_banka"));
				dynamic.set("fxyz_account",oppositebody.get(i).get("fxyz_accounta"));
				dynamic.set("fxyz_codes",oppositebody.get(i).get("fxyz_codesa"));
				dynamic.set("fxyz_phone",oppositebody.get(i).get("fxyz_phonea"));
			}
			// The ledger status is taken directly from the source bill's fxyz_status.
			billDataEntity.setValue("fxyz_status", purchDyn.get("fxyz_status"));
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
			Long id = DB.genGlobalLongId();
			// The id is set before the upload so getPkValue returns it as the owner of the copied
			// attachments.
			dataEntity.set("id", id);
			List<DynamicObject> convertSource = (List<DynamicObject>) billDataEntity.getValue("ConvertSource");
			// Every source row is visited here, not just the first, so a target merged from
			// several bills gets all their attachments.
			for(DynamicObject dynamicObject:convertSource) {
				Long sourceid = dynamicObject.getLong("id");
				// Reads from the source panel attachmentpanel; the next call writes into the
				// target panel fxyz_attachmentpanelap.
				List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(SrcMainEntityNumber, sourceid, attachKey); //源单附件
				AttachmentUntil.uploadTargetAttachments(targetEntityNumber, dataEntity.getPkValue(), "fxyz_attachmentpanelap", attachments);
			}
		}
	}

	/**
	 * Formats the text as name, space, colon, space, argument and writes it to System.err.
	 */
	private void printEventInfo(String eventName, String argString) {
		String msg = String.format("%s : %s", eventName, argString);
		System.err.println(msg);
	}

}
