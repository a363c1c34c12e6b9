/*
 * Starts one integration flow per bill after an operation's transaction completes.
 * onPreparePropertys asks for the contract number fields to be loaded with the bills, and
 * afterExecuteOperationTransaction reads them. Termination and cancellation agreement bills send
 * fxyz_contractnum to contract_change_jcyg, and every other bill type sends fxyz_contractno to
 * JCYG_contract_information_sync. The first input is the bill's entity type name in both cases.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.DispatchServiceHelper;

public class AuditOperationPlugin extends AbstractOperationServicePlugIn {

    private static final String TERMAGREE="fxyz_termagree";//终止协议

    private static final String RELIEVECON="fxyz_relievecon";//解除协议

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Fields read after the transaction are listed here so that they are loaded with the
        // bills.
        e.getFieldKeys().add("fxyz_contractno");
        e.getFieldKeys().add("fxyz_sourcebillentity");
        e.getFieldKeys().add("fxyz_contractnum");
    }

    /**
     * 审核后同步合同信息
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {

        DynamicObject[] dataEntities = e.getDataEntities();
        // Each bill starts its own flow. Its type name picks the flow and the contract field.
        for (DynamicObject dataEntity : dataEntities) {
            String dataEntityType = dataEntity.getDataEntityType().getName();

            List<Object> inputs=new ArrayList<>();
            inputs.add(dataEntityType);
            //终止， 解除
            if (TERMAGREE.equals(dataEntityType) ||
                    RELIEVECON.equals(dataEntityType)) {
                String contractnum = dataEntity.getString("fxyz_contractnum");
                inputs.add(contractnum);
                DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start", new Object[]{"contract_change_jcyg",inputs});

            }else {
                String contractno = dataEntity.getString("fxyz_contractno");
                inputs.add(contractno);
                DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start", new Object[]{"JCYG_contract_information_sync",inputs});

            }
        }

    }
}
