package lbht.contract.draft.formplugin;

import kd.bos.bill.AbstractBillPlugIn;

/**
 * 合同起草Form
 */
public class ContractFormPlugin extends AbstractBillPlugIn {


}
