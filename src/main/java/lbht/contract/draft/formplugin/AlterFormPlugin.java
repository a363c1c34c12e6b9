/*
 * Starts integration flows from a contract form's toolbar. registerListener subscribes to the
 * tbmain toolbar so that itemClick runs. On each click, itemClick reads the source bill entity and
 * the contract number from the form model, then picks a flow by toolbar item and, for business
 * validation and submit, also by entity. Every flow starts the same way, through IscFlowService's
 * start method called via DispatchServiceHelper.invokeBizService, with a flow number and an input
 * list.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class AlterFormPlugin extends AbstractFormPlugin {

    // 工具栏
    private static final String key_baritem = "tbmain";
    // 业务校验
    private static final String key_baritem_BIZVALID = "fxyz_bizvalid";
    // 提交
    private static final String key_baritem_SUBMIT = "bar_submit";
    // 审核
    private static final String key_baritem_AUDIT = "bar_audit";
    // 租赁及通信业务合同
    private static final String ADRENTAL="fxyz_adrental";
    private static final String VENUERENTAL="fxyz_venuerental";
    private static final String COMMUNICATIONBUSINES="fxyz_communicationbusines";
    // 物业合同
    private static final String CITYPROPERTYSERVICES="fxyz_citypropertyservices";
    /**
     * The five property entities start a flow only on business validation; submit does nothing for
     * them.
     */
    private static final String COMMERCIALPROPERTY="fxyz_commercialproperty";
    private static final String PROPERTYCONSULTANCY="fxyz_propertyconsultancy";
    private static final String PROPERTYSPECIAL="fxyz_propertyspecial";
    private static final String RESIDENTIALPROPERTY="fxyz_residentialproperty";
    
    /**
     * Without this registration on tbmain, itemClick is never called for these toolbar buttons.
     */
    @Override
    public void registerListener(final EventObject e) {
        super.registerListener(e);
        // 注册工具栏点击监听
        addItemClickListeners(key_baritem);
    }

    @Override
    public void itemClick(final ItemClickEvent evt) {
        // Both model reads happen before the item key is checked, so they run on every toolbar
        // click, including items that match no branch.
        super.itemClick(evt);
        // 获取源单标识
        final String sourcebillentity = (String) getModel().getValue("fxyz_sourcebillentity");
        // 获取合同编码
        final Object contractno = getModel().getValue("fxyz_contractno");
        
        // A new list is built for each click. Only one branch runs, so the list ends with at most
        // two items; it starts with room for one, and an ArrayList grows past its initial
        // capacity.
        final List<Object> inputs = new ArrayList<>(1);
        // 业务校验
        // 判断表单标识

        if (key_baritem_BIZVALID.equals(evt.getItemKey())) {
        	// An empty fxyz_sourcebillentity, like an entity with no matching case, starts no flow.
        	switch (StringUtils.defaultString(sourcebillentity)) {
        	// defaultString turns a null entity into an empty string that no case matches, because
        	// a switch on a null String throws NullPointerException.
        	case ADRENTAL:
            	inputs.add(contractno);
            	// Rental and communication flows get the integer 2 as a second input, so a
            	// contract number C gives the list [C, 2].
            	inputs.add(2);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"advertising_space_rental_business_contract_information_fluc", inputs });
            	break;
        	case VENUERENTAL:
            	inputs.add(contractno);
            	inputs.add(2);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"venue_rental_business_contract_information_fult", inputs });
        	break;
        	case COMMUNICATIONBUSINES:
            	inputs.add(contractno);
            	inputs.add(2);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"communication_business_contract_information_fult", inputs });
        	break;
        	case CITYPROPERTYSERVICES:
            	inputs.add(contractno);
				// Property flows get the contract number as their only input, so the list is [C].
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"City_property_contract_information_sync", inputs });
        	break;
        	case COMMERCIALPROPERTY:
            	inputs.add(contractno);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"Commercial_property_contract_information_sync", inputs });
        	break;
        	case PROPERTYCONSULTANCY:
            	inputs.add(contractno);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"Property_consultant_contract_information_sync", inputs });
        	break;
        	case PROPERTYSPECIAL:
            	inputs.add(contractno);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"Property_special_contract_information_sync", inputs });
        	break;
        	case RESIDENTIALPROPERTY:
            	inputs.add(contractno);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"Residential_property_contract_information_sync", inputs });
        	break;
    	}

        
        }else if (key_baritem_SUBMIT.equals(evt.getItemKey())) {
        	// Submit covers only the three rental and communication entities. Property entities
        	// start nothing on submit, and neither does an empty entity.
        	switch (StringUtils.defaultString(sourcebillentity)) {
        	// These three cases repeat the business-validation calls exactly, so submit and
        	// business validation start the same flow with the same inputs for these entities.
        	case ADRENTAL:
            	inputs.add(contractno);
            	inputs.add(2);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"advertising_space_rental_business_contract_information_fluc", inputs });
            	break;
        	case VENUERENTAL:
            	inputs.add(contractno);
            	inputs.add(2);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"venue_rental_business_contract_information_fult", inputs });
        	break;
        	case COMMUNICATIONBUSINES:
            	inputs.add(contractno);
            	inputs.add(2);
				DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
				"communication_business_contract_information_fult", inputs });
        	break;
    	}
        	
        }else if(key_baritem_AUDIT.equals(evt.getItemKey())) {
        	// Audit does not route by entity. Every entity starts JCYG_contract_information_sync
        	// with the inputs [entity, C], and a null entity is included, because no defaultString
        	// is applied on this path.
        	inputs.add(sourcebillentity);
        	inputs.add(contractno);
			DispatchServiceHelper.invokeBizService("isc","iscb", "IscFlowService", "start", new Object[] {
			"JCYG_contract_information_sync", inputs });
        	
        }
    }
}
