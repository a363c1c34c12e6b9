/*
 * When the unsubmit toolbar item is clicked, pushes the current contract to external integration
 * flows. First it starts JCYG_contract_information_sync with the entity name and contract number.
 * Then, for the three listed entity types, it starts the matching contract information flow. Both
 * calls use the model's current contract number, which may be null.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

public class UnsubmitFormPlugin extends AbstractFormPlugin {
	
	
	private static final String key_baritem = "tbmain";
	private static final String key_baritem_UNSUBMIT = "bar_unsubmit";
	private static final String ADRENTAL = "fxyz_adrental";
	private static final String VENUERENTAL = "fxyz_venuerental";
	private static final String COMMUNICATIONBUSINES = "fxyz_communicationbusines";
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		addItemClickListeners(key_baritem);
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		// Entity name and contract number are read on every toolbar click, even when the unsubmit
		// item is not the one clicked.
		String mainEntityType = this.getModel().getDataEntityType().getName();
		Object contractno = this.getModel().getValue("fxyz_contractno");
		// Unlike the submit list plugin, the type-specific input holds only the contract number,
		// without a trailing 1.
		List<Object> inputs = new ArrayList<Object>();
		// input carries the entity name, then the contract number, in that order, for the sync
		// flow.
		List<Object> input = new ArrayList<Object>();
		inputs.add(contractno);
		if(key_baritem_UNSUBMIT.equals(evt.getItemKey())) {
			//根据单据标识判断传输流程
			input.add(mainEntityType);
			input.add(contractno);
				//系统用印
				DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
	                    new Object[]{
	                    		"JCYG_contract_information_sync",
	                    		input
	                    });
				// Matching is exact on the entity name, so a type outside the three keys starts no
				// second flow.
				switch (mainEntityType) {
				case ADRENTAL:
					//广告位出租
					DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
	                        new Object[]{
	                        		"advertising_space_rental_business_contract_information_fluc",
	                            inputs
	                    });
					break;
				case VENUERENTAL:
					//场地出租
					DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
	                        new Object[]{
	                        		"venue_rental_business_contract_information_fult",
	                            inputs
	                    });
					break;
				case COMMUNICATIONBUSINES:
					//通信业务
					DispatchServiceHelper.invokeBizService("isc","iscb","IscFlowService","start",
	                        new Object[]{
	                        		"communication_business_contract_information_fult",
	                            inputs
	                    });
						break;
				// Unmatched types fall through here with no further call and no message.
				default:
				}
				
				
			
		}
	}
}
