/*
 * Fills a card form with the categories under one fixed parent name and opens a list when a
 * category label is clicked. getDynamicObjects loads fxyz_types rows under a parent name where
 * status equals C and enable equals 1, then keeps those whose fxyz_businessdept contains the given
 * type. afterCreateNewData writes row i's name to label fxyz_labelap_i_0, its child names to label
 * fxyz_labelap_i_1 and its fxyz_ynumber to model field fxyz_labelap_i_2, and registerListener
 * makes each fxyz_labelap_i_0 clickable. click treats the stored fxyz_labelap_i_2 as the bill form
 * id of the list it shows, so afterCreateNewData must come first.
 */
package lbht.draft.card.slhb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class QTHTCardEdit extends AbstractFormPlugin{
	@Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Uses the same query as afterCreateNewData, so listener indexes line up with the labels
        // that receive rows, given the same row order.
        List<DynamicObject> dynamicObjects = getDynamicObjects("其他合同","5");
        if (dynamicObjects.size() > 0) {
            for (int i= 0; i < dynamicObjects.size(); i++) {
                Label label = this.getControl("fxyz_labelap_" + i + "_0");
                label.addClickListener(this);
            }
        }
    }

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		// 查询该类别下的分类
        List<DynamicObject> dynamicObjects = getDynamicObjects("其他合同","5");
        if (dynamicObjects.size() > 0) {
            for (int i= 0; i < dynamicObjects.size(); i++) {
                // 得到相应的控件
                Label label = getView().getControl("fxyz_labelap_" + i + "_0");
                // 设置分类名称
                label.setText(dynamicObjects.get(i).getString("name"));
                // Second level: rows whose parent name equals this row's name, under the same
                // filters.
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"),"5");
                if (children.size()>0) {
                    String childNames= children.stream().filter(t->t.get("name")!=null)
                                            .map(t->t.getString("name"))
                                            .collect(Collectors.joining(","));
                    Label childLabel = getView().getControl("fxyz_labelap_" + i + "_1");
                    // 设置下级分类名称
                    childLabel.setText(childNames);
                }
                // Suffix _2 keeps fxyz_ynumber on the model for click to read back as the bill
                // form id.
                getModel().setValue("fxyz_labelap_" + i + "_2",dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
	}
	 @Override
	    public void click(EventObject evt) {
	     super.click(evt);
	     String key = ((Control) evt.getSource()).getKey();
	     Label label = getView().getControl(key);
	     if (label != null) {
	     	// Key fxyz_labelap_0_0 splits into fxyz, labelap, 0 and 0; s[2] is 0, so
	     	// fxyz_labelap_0_2 is read.
	     	String[] s = key.split("_");
	         String billFormId = (String)getModel().getValue("fxyz_labelap_" + s[2] + "_2");

	         ListShowParameter listShowParameter = new ListShowParameter();
	         listShowParameter.setFormId("bos_list");//标准列表

	         listShowParameter.setBillFormId(billFormId.trim());
	         listShowParameter.setCaption("");
	         listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
	         // Only one row can be picked in the opened list.
	         listShowParameter.setMultiSelect(false);
	         listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
	         getView().showForm(listShowParameter);
	     }
	 }
	
	private List<DynamicObject> getDynamicObjects( String name,String type) {
    	//查询所需要的字段，将符合过滤条件的列全部查询出来，然后再按业务部门过滤筛选出符合条件的行。
        QFilter qFilter = new QFilter("parent.name","=",name);
        qFilter.and(new QFilter("status","=","C"));
        qFilter.and(new QFilter("enable","=","1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types","fxyz_businessdept,number,name,level,fxyz_ynumber,id",new QFilter[]{qFilter});
        if (dynamicObjects.length>0) {
            // A substring test: type 5 accepts a fxyz_businessdept of 5 and also one of 15.
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t->t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if (list.size()>0) {
                finalList.addAll(list);
            }
        }
        return finalList;
	}
}
