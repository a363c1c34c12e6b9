/*
 * Shows the child categories of one fixed parent name as rows of labels, each opening a bill list
 * when clicked. Rows come from `getDynamicObjects`, which filters `fxyz_types` by parent name,
 * status "C" and enable "1", then keeps records whose `fxyz_businessdept` contains a type code.
 * Row i owns the keys `fxyz_labelap_i_0` to `fxyz_labelap_i_2`: `_0` holds the name, `_1` the
 * comma-joined grandchild names, and `_2` the `fxyz_ynumber`. `click` maps a label key back to its
 * row through the key's third segment.
 */
package lbht.draft.card.zy;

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

public class YSCardEdit extends AbstractFormPlugin {
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		List<DynamicObject> dynamicObjects=getDynamicObjects("运输类", "1");
		if(dynamicObjects.size()>0) {
			for(int i=0;i<dynamicObjects.size();i++) {
				// Click handlers must be registered here, before data is created, so the `_0`
				// labels react to clicks.
				Label label = this.getControl("fxyz_labelap_"+i+"_0");
				label.addClickListener(this);
			}
		}
	}
	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		List<DynamicObject> dynamicObjects=getDynamicObjects("运输类", "1");
		if(dynamicObjects.size()>0) {
			for(int i=0;i<dynamicObjects.size();i++) {
				Label label = this.getView().getControl("fxyz_labelap_"+i+"_0");
				label.setText(dynamicObjects.get(i).getString("name"));
				List<DynamicObject> children=getDynamicObjects(dynamicObjects.get(i).getString("name"), "1");
				// When a row has no children, its `_1` label keeps whatever text the form gave it.
				if(children.size()>0) {
					String childNames = children.stream().filter(t -> t.get("name") != null).map(t -> t.getString("name")).collect(Collectors.joining(","));
					Label childLabel = this.getView().getControl("fxyz_labelap_"+i+"_1");
					childLabel.setText(childNames);
				}
				this.getModel().setValue("fxyz_labelap_"+i+"_2", dynamicObjects.get(i).getString("fxyz_ynumber"));
			}
		}
	}
	
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		String key = ((Control)evt.getSource()).getKey();
		Label label= this.getView().getControl(key);
		if(label!=null) {
			String[] s=key.split("_");
			// For key `fxyz_labelap_0_0` this reads `fxyz_labelap_0_2`, the value set for row 0.
			String fxyz_entityid=(String)this.getModel().getValue("fxyz_labelap_"+s[2]+"_2");
			ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            // The list opens in a new main tab with single selection, and the clicked key is
            // passed back on close.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            this.getView().showForm(listShowParameter);
		}
	}
	
	/**
	 * Returns an empty list, never null, when no record matches.
	 */
	private List<DynamicObject> getDynamicObjects(String name,String type){
		QFilter qFilter = new QFilter("parent.name", "=",name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
		List<DynamicObject> finalList = new ArrayList<>();
		DynamicObject []  dynamicObjects=BusinessDataServiceHelper.load("fxyz_types", "fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[] {qFilter});
		if(dynamicObjects.length>0) {
			List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> (t.getString("fxyz_businessdept")).contains(type)).collect(Collectors.toList());
			if(list.size()>0) {
				finalList.addAll(list);
			}
		}
		return finalList;
	}
}
