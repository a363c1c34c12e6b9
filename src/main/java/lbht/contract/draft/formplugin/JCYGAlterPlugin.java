/*
 * An operation service plugin that starts an integration flow for each bill after its operation
 * transaction. onPreparePropertys first adds the contract number to the loaded fields.
 * afterExecuteOperationTransaction then passes each entity's name and contract number to the flow
 * "contract_change_jcyg".
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.DispatchServiceHelper;

public class JCYGAlterPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> keys = e.getFieldKeys();
        // Without this key the operation would not load the contract number, and getString in
        // afterExecuteOperationTransaction could not read it.
        keys.add("fxyz_contractno");
    }

    /**
     * Each entity of the operation starts the integration flow contract_change_jcyg, with its
     * entity name and contract number as inputs.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            String entityName = dataEntity.getDataEntityType().getName();
            String fxyz_contractno = dataEntity.getString("fxyz_contractno");
            List<Object> inputs = new ArrayList<>();
            inputs.add(entityName);
            inputs.add(fxyz_contractno);
            // The call targets the "IscFlowService" service's "start" method. Its arguments are
            // the flow number and a two-item list, [entity name, contract number], and it is made
            // once per entity, one after another.
            DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"contract_change_jcyg", inputs});
        }

    }
}
