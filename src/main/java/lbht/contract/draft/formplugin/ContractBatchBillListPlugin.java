/*
 * Adds a toolbar entry point on the contract draft list that opens the batch-assignment form for
 * one audited bill. A toolbar click first checks that exactly one distinct bill is selected and
 * that its status is "C". It then opens a modal add-new bill, chosen by the list's entity type,
 * and passes that entity name and the bill's primary key as custom parameters. When the modal
 * closes, a callback tagged with the same action id refreshes the list.
 */
package lbht.contract.draft.formplugin;

import java.util.EventObject;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 合同批量下达入口
 */
public class ContractBatchBillListPlugin extends AbstractListPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration beforeItemClick is not called for the toolbar items.
        addItemClickListeners("toolbar");
    }

    /**
     * 合同起草批量下达
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemkey = evt.getItemKey();
        if (itemkey.equals("fxyz_bulkadd")) {
            // Distinct primary keys are compared, so several selected rows that belong to one bill
            // still pass. Example: two rows of bill A give one distinct key; rows of bills A and B
            // give two and are rejected.
            if (this.getSelectedRows().size()==0 || (this.getSelectedRows().size()>0 && this.getSelectedRows().stream().map(t -> t.getPrimaryKeyValue())
                    .distinct().collect(Collectors.toList()).size() != 1)) {
                this.getView().showTipNotification("请选择一条数据进行批量!");
                evt.setCancel(true);
            }else if(this.getSelectedRows().get(0).getBillStatus().equals("C")) {
                BillShowParameter showParameter = new BillShowParameter();
                // The target form and caption follow the list's entity: purchase orders open the
                // purchase batch form, sales contracts the sales one.
                if (this.getBillEntityId().equals("fxyz_purchaseorder")) {
                    showParameter.setFormId("fxyz_purcontractpush");
                    showParameter.setCaption("采购合同批量");
                }else if (this.getBillEntityId().equals("fxyz_salecontract")) {
                    showParameter.setFormId("fxyz_salescontractpush");
                    showParameter.setCaption("销售合同批量");
                }
                // These two parameters are what ContractBatchAssignBillPlugin reads in
                // afterCreateNewData to load and copy the source bill.
                showParameter.setCustomParam("entityId",this.getBillEntityId());
                showParameter.setCustomParam("pkId",this.getSelectedRows().get(0).getPrimaryKeyValue());//取ID
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setStatus(OperationStatus.ADDNEW);
                // The action id "fxyz_bulkadd" is what closedCallBack checks before refreshing.
                showParameter.setCloseCallBack(new CloseCallBack(this, "fxyz_bulkadd"));
                this.getView().showForm(showParameter);

            } else {
                this.getView().showTipNotification("请选择已审核数据!");
                evt.setCancel(true);
            }
        }

    }

    /**
     * The entity name comes from the list model's data entity type, so the same plugin serves both
     * the purchase and sales lists.
     */
    private String getBillEntityId() {
        return ((IListView)this.getView()).getListModel().getDataEntityType().getName();
    }

    /**
     * 关闭回调服务
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only closes of the batch form trigger a refresh of the list control "billlistap".
        if("fxyz_bulkadd".equals(closedCallBackEvent.getActionId())){
            BillList list = this.getControl("billlistap");
            list.refresh();
        }
    }
}
