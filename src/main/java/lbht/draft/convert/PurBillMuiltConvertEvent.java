/*
 * Converts contract bills like the single-source plugin, but afterFieldMapping copies header
 * fields only, with no signatory rows, and also changes statuses on both sides. After copying the
 * source status, it sets the target to "C" when the source has fxyz_ischange set. It then visits
 * every source row, and any source whose status is "A" or "B" is set to "C" and saved at once,
 * with the target also set to "C". afterConvert gives each target a new id and copies the
 * attachments of all its sources, and the remaining hooks only print their names to standard
 * error.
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
import kd.bos.servicehelper.operation.SaveServiceHelper;

import lbht.contract.draft.util.AttachmentUntil;

/**
 * 合同单据下推转换事件
 *
 */
public class PurBillMuiltConvertEvent extends AbstractConvertPlugIn {
    // 源单字段编码
    private static String KEY_BILLNO = "billno", KEY_ID = "id";
    /**
     * Source attachment panel key; the target side uses "fxyz_attachmentpanelap".
     */
    private static String attachKey = "attachmentpanel";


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
        String targetEntityNumber = this.getTgtMainType().getName(), SrcMainEntityNumber = this.getSrcMainType().getName(); // 目标单编码
        ExtendedDataEntity[] billDataEntitys = e.getTargetExtDataEntitySet().FindByEntityKey(targetEntityNumber);
        for (ExtendedDataEntity billDataEntity : billDataEntitys) {
            List<DynamicObject> srcRows = (List<DynamicObject>) billDataEntity.getValue("ConvertSource");
            // The first source row supplies billno and the reloaded bill purchDyn for all header
            // values; the other rows are touched only by the status loop further down.
            DynamicObject srcRow = srcRows.get(0);
            String billno = (String) e.getFldProperties().get(KEY_BILLNO).getValue(srcRow);
            Long id = (Long) e.getFldProperties().get(KEY_ID).getValue(srcRow);
            // 通过源单id和编码查询出源单数据
            DynamicObject purchDyn = BusinessDataServiceHelper.loadSingle(id, SrcMainEntityNumber);
            billDataEntity.setValue("name", purchDyn.get("fxyz_contractno")); // 名称
            billDataEntity.setValue("fxyz_contractno", purchDyn.get("fxyz_contractno")); // 合同编号
            billDataEntity.setValue("fxyz_contractname", purchDyn.get("fxyz_contractname")); // 合同名称
            billDataEntity.setValue("fxyz_identification", SrcMainEntityNumber); // 标识
            billDataEntity.setValue("fxyz_chargedate", purchDyn.get("fxyz_chargedate")); // 收费日期
            billDataEntity.setValue("fxyz_delidates", purchDyn.get("fxyz_delidates")); // 交付日期起始
            billDataEntity.setValue("fxyz_delidatee", purchDyn.get("fxyz_delidatee")); // 交付日期结束
            billDataEntity.setValue("fxyz_billno", billno); // 源单编号
            billDataEntity.setValue("fxyz_amount", purchDyn.get("fxyz_totalamount")); // 总含税货款
            // A missing main contract or category reference gives the target an empty string
            // instead.
            billDataEntity.setValue("fxyz_maincontract", purchDyn.getDynamicObject("fxyz_maincontractno") != null ? purchDyn.getDynamicObject("fxyz_maincontractno").get("fxyz_maincontract") : ""); // 主合同编号
            billDataEntity.setValue("fxyz_contractcategory", purchDyn.getDynamicObject("fxyz_category") != null ? purchDyn.getDynamicObject("fxyz_category").getPkValue() : ""); //合同分类
            // 源单不是解除合同时带出源单状态
            if (!SrcMainEntityNumber.equals("fxyz_rescindcontract")) {
                // fxyz_status can be written by up to three steps in turn, each overwriting the
                // last: the copied status, the change flag and the A/B check. For example, a
                // source with status "B" and no change flag first gives the target "B", and then
                // the loop turns both into "C".
                billDataEntity.setValue("fxyz_status", purchDyn.get("fxyz_status"));
            }
            // 查询源单中是否选择了变更
            if (purchDyn.getBoolean("fxyz_ischange")) {
                // The change flag overrides the copied status, and it also applies to a
                // rescind-contract source, which never received the copied status.
                billDataEntity.setValue("fxyz_status", "C");
            }
            // 判断源单中的状态: every source merged into this target, not only the first
            for (DynamicObject row : srcRows) {
                // The reference comparison reuses the bill already loaded for the first row; each
                // other row is loaded by the id read through the same "id" field property.
                DynamicObject source = row == srcRow ? purchDyn : BusinessDataServiceHelper.loadSingle(
                        e.getFldProperties().get(KEY_ID).getValue(row), SrcMainEntityNumber);
                if (source.getString("fxyz_status").equals("A") || source.getString("fxyz_status").equals("B")) {
                    billDataEntity.setValue("fxyz_status", "C");
                    // The source is saved here with SaveServiceHelper.update inside field mapping,
                    // so its status change is written while the target is still being built.
                    source.set("fxyz_status", "C");
                    // 更新源单状态
                    SaveServiceHelper.update(source);
                }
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
            // The id is set before the attachment loop because the upload targets
            // dataEntity.getPkValue().
            Long id = DB.genGlobalLongId();
            dataEntity.set("id", id);
            // 附件
            List<DynamicObject> convertSource = (List<DynamicObject>)billDataEntity.getValue("ConvertSource");
            // Attachments from every source row are copied onto the same target panel.
            for (DynamicObject dynamicObject : convertSource) {
                Long sourceid = dynamicObject.getLong("id");
                List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(SrcMainEntityNumber, sourceid, attachKey);
                AttachmentUntil.uploadTargetAttachments(targetEntityNumber, dataEntity.getPkValue(), "fxyz_attachmentpanelap", attachments);
            }
        }
    }


    /**
     * Writes "eventName : argString" to standard error; all callers pass an empty argString.
     */
    private void printEventInfo(String eventName, String argString) {
        String msg = String.format("%s : %s", eventName, argString);
        System.err.println(msg);
    }
}
