/*
 * Copies a contract bill's header fields, signatory entry rows and attachments from its source
 * bill into the target bill during a push-down conversion. The framework calls these hook
 * overrides, and most of them only print their own name to standard error. The real work is in
 * afterFieldMapping and afterConvert, which both find targets by the target main entity name and
 * read each target's source rows from its "ConvertSource" value. afterFieldMapping reloads the
 * full source bill and copies values the field mapping does not carry, and afterConvert gives each
 * target a new id and then copies onto it the attachments of every source.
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
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import lbht.contract.draft.util.AttachmentUntil;

/**
 * 合同单据下推转换事件
 *
 */
public class PurBillConvertEvent extends AbstractConvertPlugIn {
    // 源单字段编码
    private static String KEY_BILLNO = "billno", KEY_ID = "id";
    /**
     * Attachment panel key read on the source bill in afterConvert; the target panel key is
     * written inline as "fxyz_attachmentpanelap".
     */
    private static String attachKey = "attachmentpanel";


    /**
     * Logging-only hook, as are all the other overrides that only call printEventInfo.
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
        // The source main entity name is used both to reload the source bill and as the value
        // stored in fxyz_identification, so the target records which kind of bill it came from.
        String targetEntityNumber = this.getTgtMainType().getName(), SrcMainEntityNumber = this.getSrcMainType().getName(); // 目标单编码
        ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
        for (ExtendedDataEntity billDataEntity : billDataEntitys) {
            // Only the first source row is used below, so when several sources merge into one
            // target its header values come from the first source alone, and an empty list would
            // make get(0) throw.
            List<DynamicObject> srcRows = (List<DynamicObject>) billDataEntity.getValue("ConvertSource");
            DynamicObject srcRow = srcRows.get(0);
            // Values are read through the field properties supplied for the source keys "billno"
            // and "id", and the id is cast to Long before it is passed to loadSingle.
            String billno = (String) e.getFldProperties().get(KEY_BILLNO).getValue(srcRow);
            Long id = (Long) e.getFldProperties().get(KEY_ID).getValue(srcRow);
            // 通过源单id和编码查询出源单数据
            DynamicObject purchDyn = BusinessDataServiceHelper.loadSingle(id, SrcMainEntityNumber);
            // purchDyn is the full source bill reloaded by id, so fields outside the mapping such
            // as fxyz_contractno and fxyz_totalamount can be copied; the contract number fills
            // both name and fxyz_contractno.
            billDataEntity.setValue("name", purchDyn.get("fxyz_contractno")); // 名称
            billDataEntity.setValue("fxyz_contractno", purchDyn.get("fxyz_contractno")); // 合同编号
            billDataEntity.setValue("fxyz_contractname", purchDyn.get("fxyz_contractname")); // 合同名称
            billDataEntity.setValue("fxyz_identification", SrcMainEntityNumber); // 标识
            billDataEntity.setValue("fxyz_chargedate", purchDyn.get("fxyz_chargedate")); // 收费日期
            billDataEntity.setValue("fxyz_delidates", purchDyn.get("fxyz_delidates")); // 交付日期起始
            billDataEntity.setValue("fxyz_delidatee", purchDyn.get("fxyz_delidatee")); // 交付日期结束
            billDataEntity.setValue("fxyz_billno", billno); // 源单编号
            billDataEntity.setValue("fxyz_amount", purchDyn.get("fxyz_totalamount")); // 总含税货款
            // When the source has no main contract or category reference, the target gets an empty
            // string instead of the referenced value or primary key.
            billDataEntity.setValue("fxyz_maincontract", purchDyn.getDynamicObject("fxyz_maincontractno") != null ? purchDyn.getDynamicObject("fxyz_maincontractno").get("fxyz_maincontract") : ""); // 主合同编号
            billDataEntity.setValue("fxyz_contractcategory", purchDyn.getDynamicObject("fxyz_category") != null ? purchDyn.getDynamicObject("fxyz_category").getPkValue() : ""); //合同分类
            DynamicObject dataEntity = billDataEntity.getDataEntity();
            // One new row is appended to this target entry collection for each source signatory
            // row, after any rows it already holds.
            DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_entryentity");
            // 签约方信息
            DynamicObjectCollection dynamicObjects = purchDyn.getDynamicObjectCollection("fxyz_entryentity");
            if (dynamicObjects.size() > 0) {
                for (int i = 0; i < dynamicObjects.size(); i++) {
                    // 创建信息行
                    DynamicObject dynamic = entitys.addNew();
                    // Source and target entry fields are paired line by line, and several names
                    // differ, for example fxyz_side goes to fxyz_theside and fxyz_party to
                    // fxyz_otherside, so renaming a field means changing only its own side of the
                    // pair.
                    dynamic.set("fxyz_theside", dynamicObjects.get(i).get("fxyz_side")); //我方
                    dynamic.set("fxyz_otherside", dynamicObjects.get(i).get("fxyz_party")); //甲方
                    dynamic.set("fxyz_address", dynamicObjects.get(i).get("fxyz_addres")); //地址
                    dynamic.set("fxyz_legalperson", dynamicObjects.get(i).get("fxyz_legal")); //法定代表人
                    dynamic.set("fxyz_authorperson", dynamicObjects.get(i).get("fxyz_agent")); //授权代理人
                    dynamic.set("fxyz_bank", dynamicObjects.get(i).get("fxyz_bank")); //开户行
                    dynamic.set("fxyz_account", dynamicObjects.get(i).get("fxyz_account")); //账号
                    dynamic.set("fxyz_codes", dynamicObjects.get(i).get("fxyz_codes")); //税务登记号
                    dynamic.set("fxyz_phone", dynamicObjects.get(i).get("fxyz_phone")); //联系方式
                }
            }
            // 源单不是解除合同时带出源单状态
            if (!SrcMainEntityNumber.equals("fxyz_rescindcontract")) {
                // For a rescind-contract source, the target status keeps whatever value it already
                // had.
                billDataEntity.setValue("fxyz_status", purchDyn.get("fxyz_status"));
            }
            // 查询源单中是否选择了变更
            if (purchDyn.getBoolean("fxyz_ischange")) {
            }
            // 判断源单中的状态
            if (!purchDyn.getString("fxyz_status").equals("A") && purchDyn.getString("fxyz_status").equals("B")) {
            }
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
        String targetEntityNumber = this.getTgtMainType().getName(), SrcMainEntityNumber = this.getSrcMainType().getName(); // 目标单编码
        ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
        for (ExtendedDataEntity billDataEntity : billDataEntitys) {
            DynamicObject dataEntity = billDataEntity.getDataEntity();
            // The new global id is set before the attachment loop because uploadTargetAttachments
            // receives dataEntity.getPkValue(); setting it afterwards would attach the files to
            // the target's earlier id.
            Long id = DB.genGlobalLongId();
            dataEntity.set("id", id);
            // 附件
            List<DynamicObject> convertSource = (List<DynamicObject>)billDataEntity.getValue("ConvertSource");
            // Unlike afterFieldMapping, every source row is visited here, so a target built from
            // several sources gets all their attachments on one panel, with one upload call per
            // source.
            for (DynamicObject dynamicObject : convertSource) {
                Long sourceid = dynamicObject.getLong("id");
                List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(SrcMainEntityNumber, sourceid, attachKey);
                AttachmentUntil.uploadTargetAttachments(targetEntityNumber, dataEntity.getPkValue(), "fxyz_attachmentpanelap", attachments);
            }
        }
    }


    /**
     * Writes "eventName : argString" to standard error; every caller passes an empty argString, so
     * the line ends after the colon.
     */
    private void printEventInfo(String eventName, String argString) {
        String msg = String.format("%s : %s", eventName, argString);
        System.err.println(msg);
    }
}
