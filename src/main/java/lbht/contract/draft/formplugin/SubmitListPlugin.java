/*
 * When the toolbar submit item is clicked on a list, starts an integration flow for the first
 * selected contract. It loads that bill by primary key, reads its contract number, and picks the
 * flow name from the list's bill form id. The flow receives a two-element input list: the contract
 * number followed by the integer 1. Bill types other than the three listed start nothing.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;

public class SubmitListPlugin extends AbstractListPlugin {

	private static final String key_toolbar = "toolbar";
	private static final String KEY_BARITEM_TBLSUBMIT = "tblsubmit";
	private static final String ADRENTAL = "fxyz_adrental";
	private static final String VENUERENTAL = "fxyz_venuerental";
	private static final String COMMUNICATIONBUSINES = "fxyz_communicationbusines";
	
	/**
	 * 列表插件
	 */
	//收集待提交合同字段信息
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addItemClickListeners(key_toolbar);
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		// Selection is read on every toolbar click, before the item key is checked.
		ListSelectedRowCollection selectedRows = getSelectedRows();
		if(KEY_BARITEM_TBLSUBMIT.equals(evt.getItemKey())){
			//提交流程
			//获取单据标识
			String billFormId = ((IListView)this.getView()).getBillFormId();
			Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
			// With nothing selected the click does nothing; with several selected only the first
			// key is submitted.
			if (primaryKeyValues.length == 0) {
				return;
			}
			DynamicObject object = BusinessDataServiceHelper.loadSingle(primaryKeyValues[0], billFormId);
			//获取合同编号 -- 合同编号
			String fxyz_contractno = (String) object.get("fxyz_contractno");
			// Input order is contract number, then 1; the list grows past its initial capacity of
			// 1 when the second element is added.
			List<Object> inputs = new ArrayList<Object>(1);
			inputs.add(fxyz_contractno);
			//根据单据标识判断传输流程
			switch (billFormId) {
			case ADRENTAL:
				inputs.add(1);
				//广告位出租
				DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
                        new Object[]{
                        		"advertising_space_rental_business_contract_information_fluc",
                            inputs
                    });
				break;
			case VENUERENTAL:
				inputs.add(1);
				//场地出租
				DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
                        new Object[]{
                        		"venue_rental_business_contract_information_fult",
                            inputs
                    });
				break;
			case COMMUNICATIONBUSINES:
				inputs.add(1);
				//通信业务
				DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
                        new Object[]{
                        		"communication_business_contract_information_fult",
                            inputs
                    });
					break;
			// Any other form id starts no flow and shows no message.
			default:
			}
			
		}
	}
}
