/*
 * Reacts to a change of the main contract field by copying data into the form. It reads the chosen
 * contract's number and loads the fxyz_contractparameter record with that number three times: once
 * for the header fields, once for the material entry and once for the party entry. It then uses
 * the header's contract number and identification to load one category bill, whose entity name
 * equals the identification. When that bill is found and flagged, it sets the settlement, rebuilds
 * the fxyz_bdw and fxyz_entryentity entries, runs tenant_update and then copies the category
 * bill's clause fields. All state lives in the form model, and nothing is kept between calls.
 */
package lbht.contract.draft.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills this form from the selected main contract's parameter record and its category bill
 * whenever KEY_MAINCONTRACTNO changes. Changes to other fields are ignored.
 */
public class AssignmentFormPlugin extends AbstractFormPlugin {

    private static final String KEY_MAINCONTRACTNO = "fxyz_maincontractno";

    private static String SIGN_DETAIL_PAGE_ID= "fxyz_contract_sign_detail_pageid";


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // The event fires for every property of the form, so the field name is compared first;
        // other fields fall through and the method does nothing.
        String fieldKey= e.getProperty().getName();
        if (KEY_MAINCONTRACTNO.equals(fieldKey)) {
            //设置值
            DynamicObject fxyz_maincontractno= (DynamicObject)this.getModel().getValue(KEY_MAINCONTRACTNO);
            // 主合同被清空时无需带出数据
            if (fxyz_maincontractno == null) {
                return;
            }
            // The main contract is a reference, and its number, not its id, links it to the
            // parameter record, because the filter below matches on number.
            String number =(String) fxyz_maincontractno.get("number");

            // One filter is reused for all three loads, so the header, the material rows and the
            // party rows come from parameter records with the same number.
            QFilter qFilter = new QFilter("number", "=", number);
            //获取模型中的值

            DynamicObject[] contractParams = BusinessDataServiceHelper.load("fxyz_contractparameter",
                    "fxyz_contractno,fxyz_identification", new QFilter[]{qFilter});

            // This second load of the same entity selects only the material entry's columns; rows
            // are later read from element 0, so the first matching record supplies them.
            DynamicObject[] entryEntity1Params = BusinessDataServiceHelper.load("fxyz_contractparameter",
                    "fxyz_entryentity1,fxyz_entryentity1.fxyz_materialnum,fxyz_entryentity1.fxyz_materialname,fxyz_entryentity1.fxyz_qty,fxyz_entryentity1.fxyz_price,fxyz_entryentity1.fxyz_rowtax,fxyz_entryentity1.fxyz_amounttotal,fxyz_entryentity1.fxyz_unit",
                    new QFilter[]{qFilter});

            // This third load selects only the party entry's columns, which are again read from
            // element 0.
            DynamicObject[] entryEntityParams = BusinessDataServiceHelper.load("fxyz_contractparameter",
                    "fxyz_entryentity,fxyz_entryentity.fxyz_theside,fxyz_entryentity.fxyz_otherside,fxyz_entryentity.fxyz_address,fxyz_entryentity.fxyz_legalperson,fxyz_entryentity.fxyz_bank,fxyz_entryentity.fxyz_authorperson,fxyz_entryentity.fxyz_account,fxyz_entryentity.fxyz_phone,fxyz_entryentity.fxyz_codes",
                    new QFilter[]{qFilter});

            // 无参数记录或其合同编号、标识为空时无需带出数据
            if (contractParams.length == 0 || StringUtils.isBlank(contractParams[0].getString("fxyz_contractno"))
                    || StringUtils.isBlank(contractParams[0].getString("fxyz_identification"))) {
                return;
            }
            //获取fxyz_contractno和fxyz_identification
            String fxyz_contractno= contractParams[0].get("fxyz_contractno").toString();
            String fxyz_identification= contractParams[0].get("fxyz_identification").toString();

            // This default is kept when the identification matches none of the names below: it has
            // ten null slots, so its length is 10 but element 0 is null, and the guard before
            // copying then skips everything.
            DynamicObject[] fxyz_contractparameters = new DynamicObject[10];
            // Category bills are matched on fxyz_contractno taken from the parameter record, not
            // on the main contract's number used earlier.
            QFilter qFilter1 = new QFilter("fxyz_contractno", "=", fxyz_contractno);

            // Each branch loads the entity whose name equals the identification and selects the
            // same nine fields; the names are distinct, so at most one branch runs. Example:
            // identification fxyz_marketing loads fxyz_marketing rows whose fxyz_contractno equals
            // the header's contract number.
            if (fxyz_identification.equals("fxyz_environmentalservice")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_environmentalservice",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_engineeringservice")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_engineeringservice",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_securityservice")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_securityservice",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_humanresourcesclass")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_humanresourcesclass",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_legalservices")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_legalservices",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_financialservices")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_financialservices",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_administrativelog")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_administrativelog",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_marketing")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_marketing",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_insuranceservices")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_insuranceservices",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_consultingservices")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_consultingservices",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_travelmeetings")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_travelmeetings",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_otherserviceclasses")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_otherserviceclasses",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_technicimplementa")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_technicimplementa",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_softwareproducts")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_softwareproducts",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_itproductleasing")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_itproductleasing",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_itoperations")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_itoperations",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            if (fxyz_identification.equals("fxyz_consumablesupplies")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_consumablesupplies",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            // This is the last branch; an identification outside this list keeps the ten-null
            // default.
            if (fxyz_identification.equals("fxyz_sellgoods")) {
                fxyz_contractparameters = BusinessDataServiceHelper.load("fxyz_sellgoods",
                        "fxyz_deliveryrange,fxyz_payclause,fxyz_delidatee,fxyz_settlement,fxyz_trade_method,fxyz_invoiceway,fxyz_totalamount,fxyz_isjcyg,fxyz_delidates",
                        new QFilter[]{qFilter1});
            }
            // Nothing is copied unless a category record is found and fxyz_isjcyg is true on the
            // first one. Otherwise the form keeps its current values.
            if(fxyz_contractparameters.length>0 && fxyz_contractparameters[0]!=null && fxyz_contractparameters[0].getBoolean("fxyz_isjcyg")){
                // Settlement is a reference, and only its id is written; a missing settlement
                // leaves the form's current value unchanged.
                DynamicObject fxyz_settlement=(DynamicObject)fxyz_contractparameters[0].get("fxyz_settlement");
                if(fxyz_settlement!=null){
                    Long id=(Long)fxyz_settlement.get("id");
                    this.getModel().setValue("fxyz_settlement",id);
                }
                // The rows of a main contract chosen before are removed, then each material row is
                // appended to fxyz_bdw as a new row.
                this.getModel().deleteEntryData("fxyz_bdw");
                // Material rows come from the first record loaded with the material columns, not
                // from the category bill.
                DynamicObjectCollection materialRows=(DynamicObjectCollection)entryEntity1Params[0].get("fxyz_entryentity1");
                if(materialRows!=null){
                    for(DynamicObject dynamicObject:materialRows){
                        // createNewEntryRow returns the new row's index, and each following
                        // setValue uses it to target that row.
                        int fxyz_bdw=this.getModel().createNewEntryRow("fxyz_bdw");
                        // Values are read as strings from the source row and written to target
                        // fields whose names can differ, e.g. fxyz_materialnum goes to
                        // fxyz_material_code, fxyz_rowtax to fxyz_rowrate and fxyz_amounttotal to
                        // fxyz_totalamountield.
                        this.getModel().setValue("fxyz_qty",dynamicObject.getString("fxyz_qty"),fxyz_bdw);
                        this.getModel().setValue("fxyz_material_code",dynamicObject.getString("fxyz_materialnum"),fxyz_bdw);
                        this.getModel().setValue("fxyz_materialname",dynamicObject.getString("fxyz_materialname"),fxyz_bdw);
                        this.getModel().setValue("fxyz_price",dynamicObject.getString("fxyz_price"),fxyz_bdw);
                        this.getModel().setValue("fxyz_rowrate",dynamicObject.getString("fxyz_rowtax"),fxyz_bdw);
                        this.getModel().setValue("fxyz_totalamountield",dynamicObject.getString("fxyz_amounttotal"),fxyz_bdw);
                        // The unit is copied by its id only when it is set, so an empty unit
                        // leaves the new row's unit blank instead of reading an id from null.
                        if(dynamicObject.get("fxyz_unit")!=null){
                            this.getModel().setValue("fxyz_unit",dynamicObject.get("fxyz_unit.id").toString(),fxyz_bdw);
                        }
                    }
                }
                // The party entry is cleared in the same way before its rows are appended, so
                // choosing a contract again does not stack rows.
                this.getModel().deleteEntryData("fxyz_entryentity");
                DynamicObjectCollection partyRows=(DynamicObjectCollection)entryEntityParams[0].get("fxyz_entryentity");
                if(partyRows!=null){
                    for(DynamicObject dynamicObject:partyRows){
                        int fxyz_entryentity=this.getModel().createNewEntryRow("fxyz_entryentity");
                        // The side is written by id, and its reference is then read again for its
                        // name, which the check below needs.
                        this.getModel().setValue("fxyz_side",dynamicObject.getString("fxyz_theside.id"),fxyz_entryentity);
                        DynamicObject fxyz_side= (DynamicObject) dynamicObject.get("fxyz_theside");
                        String name=fxyz_side==null?null:fxyz_side.getString("name");
                        // Only a side whose name equals this exact literal marks the row with
                        // fxyz_is_from_jcyg; any other or empty side leaves the flag at its
                        // default.
                        if("乙方".equals(name)){
                            this.getModel().setValue("fxyz_is_from_jcyg",true,fxyz_entryentity);
                        }


                        // The counterpart's display name goes into fxyz_counterpart_name and its
                        // id into fxyz_party, so both the text and the reference are filled; an
                        // empty counterpart writes a null name.
                        DynamicObject fxyz_otherside=(DynamicObject) dynamicObject.get("fxyz_otherside");
                        String counterpartName=fxyz_otherside==null?null:fxyz_otherside.getString("name");
                        this.getModel().setValue("fxyz_counterpart_name",counterpartName,fxyz_entryentity);
                        this.getModel().setValue("fxyz_party",dynamicObject.getString("fxyz_otherside.id"),fxyz_entryentity);
                        // The remaining party fields are copied one by one to renamed targets,
                        // e.g. fxyz_address to fxyz_addres, fxyz_legalperson to fxyz_legal and
                        // fxyz_authorperson to fxyz_agent.
                        this.getModel().setValue("fxyz_addres",dynamicObject.getString("fxyz_address"),fxyz_entryentity);
                        this.getModel().setValue("fxyz_legal",dynamicObject.getString("fxyz_legalperson"),fxyz_entryentity);
                        this.getModel().setValue("fxyz_bank",dynamicObject.getString("fxyz_bank"),fxyz_entryentity);
                        this.getModel().setValue("fxyz_agent",dynamicObject.getString("fxyz_authorperson"),fxyz_entryentity);
                        this.getModel().setValue("fxyz_account",dynamicObject.getString("fxyz_account"),fxyz_entryentity);
                        this.getModel().setValue("fxyz_phone",dynamicObject.getString("fxyz_phone"),fxyz_entryentity);
                        this.getModel().setValue("fxyz_codes",dynamicObject.getString("fxyz_codes"),fxyz_entryentity);
                    }
                }
                // tenant_update runs after both entries are rebuilt and before the clause fields
                // below are set, so at that point the form holds the new rows but not yet the
                // copied clauses.
                this.getView().invokeOperation("tenant_update");
                // The clause fields come from the first category bill; they are read as strings
                // and written to fields of the same name on this form.
                String fxyz_deliveryrange=fxyz_contractparameters[0].getString("fxyz_deliveryrange");
                String fxyz_payclause=fxyz_contractparameters[0].getString("fxyz_payclause");
                String fxyz_delidatee=fxyz_contractparameters[0].getString("fxyz_delidatee");
                String fxyz_trade_method=fxyz_contractparameters[0].getString("fxyz_trade_method");
                String fxyz_invoiceway=fxyz_contractparameters[0].getString("fxyz_invoiceway");
                String fxyz_totalamount=fxyz_contractparameters[0].getString("fxyz_totalamount");
                String fxyz_delidates=fxyz_contractparameters[0].getString("fxyz_delidates");
                this.getModel().setValue("fxyz_deliveryrange",fxyz_deliveryrange);
                this.getModel().setValue("fxyz_payclause",fxyz_payclause);
                this.getModel().setValue("fxyz_delidatee",fxyz_delidatee);
                this.getModel().setValue("fxyz_trade_method",fxyz_trade_method);
                this.getModel().setValue("fxyz_invoiceway",fxyz_invoiceway);
                this.getModel().setValue("fxyz_totalamount",fxyz_totalamount);
                this.getModel().setValue("fxyz_delidates",fxyz_delidates);

            }
        }

    }

}
