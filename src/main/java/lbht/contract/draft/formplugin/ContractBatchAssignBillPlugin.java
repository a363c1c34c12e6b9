/*
 * Fills a new batch-assignment bill from an audited contract draft, then guards save and submit
 * against unsigned counterparties. When the form is opened with a "pkId" and "entityId" custom
 * parameter, afterCreateNewData loads that source bill and copies its header fields onto this
 * bill. It looks up the enabled, audited contract-parameter record whose contract number matches
 * the source bill number. It also appends copies of the source entry rows into the matching
 * entries here. beforeDoOperation runs later, on save or submit, and checks the counterparty entry
 * against the chosen contract subject.
 */
package lbht.contract.draft.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 合同起草单确定以后跳转批量下达
 * 将合同起草单内的参数值进行分配
 */
public class ContractBatchAssignBillPlugin extends AbstractBillPlugIn {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Both custom parameters are set by the list plugin before it opens this form; without
        // "pkId" nothing is copied and the bill opens empty.
        Object pkId = this.getView().getFormShowParameter().getCustomParam("pkId");
        if (pkId != null) {
            Object entityId = this.getView().getFormShowParameter().getCustomParam("entityId");

            // "entityId" names the source bill type, such as a purchase order or a sales contract,
            // and selects which entry columns are copied further down.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(pkId.toString(), entityId.toString());

            // Header values are copied one-to-one under the same key from the source bill into
            // this bill's model.
            this.getModel().setValue("org", dynamicObject.get("org"));//工厂
            this.getModel().setValue("fxyz_contractname", dynamicObject.get("fxyz_contractname"));//合同名称
            this.getModel().setValue("fxyz_chargedate", dynamicObject.get("fxyz_chargedate"));//合同登记日期
            this.getModel().setValue("fxyz_delidates", dynamicObject.get("fxyz_delidates"));//交货开始日期
            this.getModel().setValue("fxyz_delidatee", dynamicObject.get("fxyz_delidatee"));//交货结束日期
            this.getModel().setValue("fxyz_department", dynamicObject.get("fxyz_department"));//责任部门
            this.getModel().setValue("fxyz_buyer", dynamicObject.get("fxyz_buyer"));//采购员
            this.getModel().setValue("fxyz_version", dynamicObject.get("fxyz_version"));//合同版本号
            this.getModel().setValue("fxyz_masterslave", dynamicObject.get("fxyz_masterslave"));//主子合同
            this.getModel().setValue("fxyz_contractstype", dynamicObject.get("fxyz_contractstype"));//合同分类

            //主合同号
            String billno = dynamicObject.getString("billno");//合同编号
            // The three filters are combined with AND, so only a record with the same contract
            // number, status "C" and enable "1" matches.
            QFilter qFilter = new QFilter("fxyz_billno", "=", billno);//下达表关联合同编号等于合同起草单的合同编号
            qFilter.and(new QFilter("status", "=", "C"));//单据状态已审核
            qFilter.and(new QFilter("enable", "=", "1"));//业务状态已启用

            // The result is an array; when nothing matches, its length is 0 and the main contract
            // number stays unset.
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_contractparameter", " fxyz_billno,number,fxyz_contractno,name,id", new QFilter[]{qFilter});
            if (dynamicObjects.length > 0) {
                // Only the first match is used, and it is reloaded in full by its id before that
                // id is written to the main-contract-number field.
                DynamicObject dyObject = BusinessDataServiceHelper.loadSingle(dynamicObjects[0].getString("id"), "fxyz_contractparameter");
                this.getModel().setValue("fxyz_maincontractno", dyObject.getString("id"));//合同编号
            }

            this.getModel().setValue("fxyz_types", dynamicObject.get("fxyz_types"));//类别
            this.getModel().setValue("fxyz_bigcategory", dynamicObject.get("fxyz_bigcategory"));//大类
            this.getModel().setValue("fxyz_tempfileurl", dynamicObject.get("fxyz_tempfileurl"));//链接
            this.getModel().setValue("fxyz_maincontract", dynamicObject.get("fxyz_maincontract"));//主从合同
            this.getModel().setValue("fxyz_contdocurl", dynamicObject.get("fxyz_contdocurl"));//主合同上传
            this.getModel().setValue("fxyz_contdocname", dynamicObject.get("fxyz_contdocname"));//文件名称
            this.getModel().setValue("fxyz_isassociate", dynamicObject.get("fxyz_isassociate"));//是否关联单据
            this.getModel().setValue("fxyz_issample", dynamicObject.get("fxyz_issample"));//样品用途
            this.getModel().setValue("fxyz_payment", dynamicObject.get("fxyz_payment"));//付款方式
            this.getModel().setValue("fxyz_settlement", dynamicObject.get("fxyz_settlement"));//结算方式
            this.getModel().setValue("fxyz_currencyfield", dynamicObject.get("fxyz_currencyfield"));//币种
            this.getModel().setValue("fxyz_exchange", dynamicObject.get("fxyz_exchange"));//汇率
            this.getModel().setValue("fxyz_amount", dynamicObject.get("fxyz_amount"));//合计金额
            this.getModel().setValue("fxyz_totalamount", dynamicObject.get("fxyz_totalamount"));//合计金额RMB
            this.getModel().setValue("fxyz_amountlower", dynamicObject.get("fxyz_amountlower"));//合计金额小写
            this.getModel().setValue("fxyz_tax", dynamicObject.get("fxyz_tax"));//总税额
            this.getModel().setValue("fxyz_invoiceway", dynamicObject.get("fxyz_invoiceway"));//发票种类
            this.getModel().setValue("fxyz_countnum", dynamicObject.get("fxyz_countnum"));//件数
            this.getModel().setValue("fxyz_asite", dynamicObject.get("fxyz_asite"));//甲方所在地
            this.getModel().setValue("fxyz_category", dynamicObject.get("fxyz_category"));//类型
            this.getModel().setValue("fxyz_property", dynamicObject.get("fxyz_property"));//性质
            this.getModel().setValue("fxyz_transport", dynamicObject.get("fxyz_transport"));//运输 单号

            //各单据分录传参
            DynamicObjectCollection bdw  = dynamicObject.getDynamicObjectCollection("fxyz_bdw");//物料信息
            // New entry rows are appended directly to the collections of this data entity, one
            // target row for each source row, in source order.
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            if(bdw !=null && bdw.size()>0){
                DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_bdw");
                for(int j = 0; j < bdw.size(); j++){
                    DynamicObject dynamicObj = entitys.addNew();
                    dynamicObj.set("fxyz_material", bdw.get(j).get("fxyz_material"));//物料编码
                    dynamicObj.set("fxyz_materialname", bdw.get(j).get("fxyz_materialname"));//物料名称
                    // Purchase-order rows copy the unsuffixed unit, quantity and price keys plus
                    // warranty period. Sales-contract rows use the "s"-suffixed keys and add
                    // model, discount and delivery date. Any other entity type gets only material
                    // code and name.
                    if(entityId.toString().equals("fxyz_purchaseorder")){
                        dynamicObj.set("fxyz_unit", bdw.get(j).get("fxyz_unit"));//单位
                        dynamicObj.set("fxyz_qty", bdw.get(j).get("fxyz_qty"));//数量
                        dynamicObj.set("fxyz_taxprice", bdw.get(j).get("fxyz_taxprice"));//含税单价
                        dynamicObj.set("fxyz_rowrate", bdw.get(j).get("fxyz_rowrate"));//税率
                        dynamicObj.set("fxyz_price", bdw.get(j).get("fxyz_price"));//不含税单价
                        dynamicObj.set("fxyz_amountfield", bdw.get(j).get("fxyz_amountfield"));//不含税金额
                        dynamicObj.set("fxyz_rowtax", bdw.get(j).get("fxyz_rowtax"));//含税金额
                        dynamicObj.set("fxyz_totalamountield", bdw.get(j).get("fxyz_totalamountield"));//金额
                        dynamicObj.set("fxyz_leasestime", bdw.get(j).get("fxyz_leasestime"));//保修期
                        dynamicObj.set("fxyz_demo", bdw.get(j).get("fxyz_demo"));//备注
                    }else if(entityId.toString().equals("fxyz_salecontract")){
                        dynamicObj.set("fxyz_units", bdw.get(j).get("fxyz_units"));//单位
                        dynamicObj.set("fxyz_model", bdw.get(j).get("fxyz_model"));//规格型号
                        dynamicObj.set("fxyz_qtys", bdw.get(j).get("fxyz_qtys"));//数量
                        dynamicObj.set("fxyz_taxprices", bdw.get(j).get("fxyz_taxprices"));//含税单价
                        dynamicObj.set("fxyz_rowrate", bdw.get(j).get("fxyz_rowrate"));//税率
                        dynamicObj.set("fxyz_prices", bdw.get(j).get("fxyz_prices"));//不含税单价
                        dynamicObj.set("fxyz_amountfield", bdw.get(j).get("fxyz_amountfield"));//不含税金额
                        dynamicObj.set("fxyz_rowtax", bdw.get(j).get("fxyz_rowtax"));//含税金额
                        dynamicObj.set("fxyz_totalamountield", bdw.get(j).get("fxyz_totalamountield"));//金额
                        dynamicObj.set("fxyz_discount", bdw.get(j).get("fxyz_discount"));//折扣
                        dynamicObj.set("fxyz_deliverydate", bdw.get(j).get("fxyz_deliverydate"));//交货日期
                        dynamicObj.set("fxyz_demo", bdw.get(j).get("fxyz_demo"));//备注

                    }
                }
            }

            //金蝶模板分录
            DynamicObjectCollection thetemplatentry  = dynamicObject.getDynamicObjectCollection("fxyz_thetemplatentry");
            if(thetemplatentry !=null && thetemplatentry.size()>0){
                // The source template entry "fxyz_thetemplatentry" is copied into a differently
                // named target entry, "fxyz_plandocumententry".
                DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_plandocumententry");
                for(int j = 0; j < thetemplatentry.size(); j++){
                    DynamicObject dynamicObj = entitys.addNew();
                    dynamicObj.set("fxyz_paymenttype", thetemplatentry.get(j).get("fxyz_paymenttype"));//付款类型
                    // This is the only column here whose key differs between source
                    // ("fxyz_column") and target ("fxyz_fxyzcolmn").
                    dynamicObj.set("fxyz_fxyzcolmn", thetemplatentry.get(j).get("fxyz_column"));//栏目
                    dynamicObj.set("fxyz_conditions", thetemplatentry.get(j).get("fxyz_conditions"));//付款条件
                    dynamicObj.set("fxyz_paymenttime", thetemplatentry.get(j).get("fxyz_paymenttime"));//付款时间
                    dynamicObj.set("fxyz_amountpayable", thetemplatentry.get(j).get("fxyz_amountpayable"));//应付款金额
                    dynamicObj.set("fxyz_noteentry", thetemplatentry.get(j).get("fxyz_noteentry"));//说明

                }
            }

            //质量标准
            DynamicObjectCollection qualitystaentry  = dynamicObject.getDynamicObjectCollection("fxyz_qualitystaentry");
            if(qualitystaentry !=null && qualitystaentry.size()>0){
                // Quality-standard rows map to an entry with the same key and copy material,
                // standard and value per row.
                DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_qualitystaentry");
                for(int j = 0; j < qualitystaentry.size(); j++){
                    DynamicObject dynamicObj = entitys.addNew();
                    dynamicObj.set("fxyz_materials", qualitystaentry.get(j).get("fxyz_materials"));//物料
                    dynamicObj.set("fxyz_qualitystandard", qualitystaentry.get(j).get("fxyz_qualitystandard"));//质量标准
                    dynamicObj.set("fxyz_value", qualitystaentry.get(j).get("fxyz_value"));//值

                }
            }

            //领料分录
            DynamicObjectCollection pick  = dynamicObject.getDynamicObjectCollection("fxyz_pick");
            if(pick !=null && pick.size()>0){
                // Material-pick rows copy start date, end date, quantity and unit per row.
                DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_pick");
                for(int j = 0; j < pick.size(); j++){
                    DynamicObject dynamicObj = entitys.addNew();
                    dynamicObj.set("fxyz_pickstat", pick.get(j).get("fxyz_pickstat"));//领料开始日期
                    dynamicObj.set("fxyz_pickend", pick.get(j).get("fxyz_pickend"));//领料结束日期
                    dynamicObj.set("fxyz_pickqty", pick.get(j).get("fxyz_pickqty"));//领料数量
                    dynamicObj.set("fxyz_pickunit", pick.get(j).get("fxyz_pickunit"));//领料单位

                }
            }

            //交期变更申请分录
            DynamicObjectCollection deentry  = dynamicObject.getDynamicObjectCollection("fxyz_deentry");
            if(deentry !=null && deentry.size()>0){
                DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_deentry");
                for(int j = 0; j < deentry.size(); j++){
                    DynamicObject dynamicObj = entitys.addNew();
                    dynamicObj.set("fxyz_accept", deentry.get(j).get("fxyz_accept")); //受理部门
                    dynamicObj.set("fxyz_suppliera", deentry.get(j).get("fxyz_suppliera")); //供应商
                    dynamicObj.set("fxyz_mateno", deentry.get(j).get("fxyz_mateno")); //物料编号
                    dynamicObj.set("fxyz_matname", deentry.get(j).get("fxyz_matname")); //物料名称
                    dynamicObj.set("fxyz_qtyp", deentry.get(j).get("fxyz_qtyp")); //数量
                    dynamicObj.set("fxyz_unitp", deentry.get(j).get("fxyz_unitp")); //单位
                    dynamicObj.set("fxyz_ress", deentry.get(j).get("fxyz_ress")); //原交货时间
                    // The new delivery time is copied only for purchase orders; sales-contract
                    // rows leave it unset.
                    if(entityId.toString().equals("fxyz_purchaseorder")){
                        dynamicObj.set("fxyz_deliverys", deentry.get(j).get("fxyz_deliverys")); //交货时间
                    }
                    dynamicObj.set("fxyz_notes", deentry.get(j).get("fxyz_notes")); //备注
                }
            }

        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        // The check runs only for the "save" and "submit" operation keys; other operations pass
        // through untouched.
        if (StringUtils.equals("save", formOperate.getOperateKey()) || StringUtils.equals("submit", formOperate.getOperateKey())) {
            DynamicObjectCollection partyaList = this.getModel().getEntryEntity("fxyz_oppositebody");
            DynamicObject contractsubject = (DynamicObject)this.getModel().getValue("fxyz_contractsubject");
            // The rule applies only when a contract subject is chosen and that subject is not
            // itself flagged as a signing subject. An empty subject, or one that is flagged, skips
            // the check.
            if (contractsubject != null && !contractsubject.getBoolean("fxyz_isthesubject")) {
                // A row counts only if its party is filled and flagged as a signing subject; rows
                // with an empty party fail.
                List<DynamicObject> list = partyaList.stream().filter(t -> t.get("fxyz_partya") != null
                        && t.getDynamicObject("fxyz_partya").getBoolean("fxyz_isthesubject")).collect(Collectors.toList());
                // Example: 3 counterparty rows of which 2 qualify gives 2 ≠ 3, so the error is
                // shown and the operation is cancelled. An empty entry gives 0 = 0 and passes.
                if (list.size() != partyaList.size()) {
                    this.getView().showErrorNotification("选择的相对方都必须为签约主体！");
                    args.setCancel(true);
                }
            }
        }

    }
}
