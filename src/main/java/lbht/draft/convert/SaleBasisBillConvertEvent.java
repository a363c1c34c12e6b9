/*
 * Builds the contract number of a target bill pushed down from a sales-basis bill by adding a
 * sequence suffix to the source contract number. In afterFieldMapping, each target reloads its
 * first source bill and asks the business-flow tracker which bills have already been pushed from
 * it. It counts those of type fxyz_pointofsale and writes the suffixed number together with a
 * fixed fxyz_masterslave value of "1". The other hooks only print their names to standard error.
 */
package lbht.draft.convert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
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
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

/**
 * 销售依据单下推转换事件
 *
 */
public class SaleBasisBillConvertEvent extends AbstractConvertPlugIn {
    // 源单字段编码
    private static String KEY_ID = "id";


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
            DynamicObject srcRow = srcRows.get(0);
            // Only the first source row is used, so a target merged from several sales-basis bills
            // is numbered after the first one; the Long id feeds both loadSingle and the tracker
            // query.
            Long id = (Long) e.getFldProperties().get(KEY_ID).getValue(srcRow);
            // 通过源单id和编码查询出源单数据
            DynamicObject purchDyn = BusinessDataServiceHelper.loadSingle(id, SrcMainEntityNumber);
            // The base number comes from the reloaded source bill and is cast to String before the
            // suffix is appended.
            String contractno = (String) purchDyn.get("fxyz_contractno");
            // 查询源单已下推的下游单据
            Map<String, HashSet<Long>> tarBills = BFTrackerServiceHelper.findTargetBills("fxyz_salesbasis", new Long[]{id});
            // The tracker lookup uses the fixed entity name "fxyz_salesbasis" rather than the
            // runtime source name, and its result maps each downstream entity name to the ids of
            // bills pushed from this source.
            List<Long> ids = new ArrayList<>();
            Set<Long> invoiceId = new HashSet<>();
            // Only fxyz_pointofsale bills are counted; when there are none, ids stays empty and
            // the suffix starts at 01.
            if (tarBills.containsKey("fxyz_pointofsale")) {
                invoiceId = tarBills.get("fxyz_pointofsale");
                for (Long billId : invoiceId) {
                    ids.add(billId);
                }
            }
            // 按已有下游单据数量生成编号后缀
            if (ids.size() == 0) {
                // The suffix is the number of existing downstream bills plus one: 0 gives "-01", 3
                // gives "-04" and 8 gives "-09", while from 9 up the leading zero is dropped, so 9
                // gives "-10" and 12 gives "-13".
                contractno += "-01";
            } else if (ids.size() < 9) {
                contractno += "-0" + (ids.size() + 1);
            } else {
                contractno += ("-" + (ids.size() + 1));
            }
            billDataEntity.setValue("fxyz_contractno", contractno); // 合同编号
            // Every target built here gets the constant "1" for fxyz_masterslave.
            billDataEntity.setValue("fxyz_masterslave", "1"); // 主从关系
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

    /**
     * Logging only; no id or attachment handling is done for this conversion.
     */
    @Override
    public void afterConvert(AfterConvertEventArgs e) {
        printEventInfo("afterConvert", "");
    }


    /**
     * Writes "eventName : argString" to standard error; all callers pass an empty argString.
     */
    private void printEventInfo(String eventName, String argString) {
        String msg = String.format("%s : %s", eventName, argString);
        System.err.println(msg);
    }
}
