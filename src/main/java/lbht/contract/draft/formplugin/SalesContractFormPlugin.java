/*
 * Intercepts the bill's before-operation event: after the base handler runs, it casts the event
 * source to FormOperate and reads its operation key.
 */
package lbht.contract.draft.formplugin;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

public class SalesContractFormPlugin extends AbstractBillPlugIn {
    /**
     * 操作执行前获取操作标识
     */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		operate.getOperateKey();
	}
}
