/*
 * Runs the contract_change_jcyg flow after an audit, for each audited bill whose entity type is
 * registered in fxyz_contracttype. For each such bill, getEntityName maps the bill's type name
 * through fxyz_changemodel to a source bill number, and that number plus the bill's contract
 * number form the flow inputs. The flow is invoked with execute, and its result map is read back.
 * Operations other than audit do nothing here.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sdk.plugin.Plugin;

public class AuditSysSyncPlugin  extends AbstractOperationServicePlugIn implements Plugin {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("fxyz_contractno");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);

        // Any operation key other than audit skips the whole loop.
        if ("audit".equals(e.getOperationKey())) {

            DynamicObject[] dataEntities = e.getDataEntities();
            for (int i = 0; i < dataEntities.length; i++) {
                // 仅对配置在合同类型中的单据做同步
                boolean isExist = QueryServiceHelper.exists("fxyz_contracttype", new QFilter[]{new QFilter("fxyz_metadatacode.number", "=", dataEntities[i].getDataEntityType().getName())});
                if (isExist) {

                    List<Object> inputs = new ArrayList<>(1);
                    // The first input is the mapped source bill number, not the bill's own type
                    // name, and it is null when no change model maps this type.
                    String bill = getEntityName(dataEntities[i].getDynamicObjectType().getName());
                    String contractno = dataEntities[i].getString("fxyz_contractno");
                    inputs.add(bill);
                    inputs.add(contractno);

                    HashMap outPut = (HashMap) DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "execute", new Object[]{"contract_change_jcyg", inputs});
                    HashMap map = (HashMap) outPut.get("output");
                }
            }
        }
    }

    /**
     * Finds the change model whose fxyz_xbill number equals the given type name and returns its
     * fxyz_srcbill number, or null when no such model exists.
     */
    private String getEntityName(String name) {
        QFilter qFilter = new QFilter("fxyz_xbill.number", "=", name);
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("fxyz_changemodel", "fxyz_srcbill.number", qFilter.toArray());
        if (null != dynamicObject) {
            return dynamicObject.getDynamicObject("fxyz_srcbill").getString("number");
        }
        return null;
    }
}
