/*
 * Shows the fxyz_types records whose parent is "租赁类" and whose business-department field contains
 * "3" as rows of card labels, and opens a list when a row's first label is clicked.
 * afterCreateNewData fills row i and stores its fxyz_ynumber in model field fxyz_labelap_i_2,
 * which click reads back. registerListener reruns the same query, so row i lines up only while
 * both calls return the same records in the same order.
 */
package lbht.draft.card.ncp;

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

/**
 * "租赁类"卡片插件
 */

public class CLCardEdit extends AbstractFormPlugin {

	/**
	 * Wires a click listener to the column-0 label of each row, so 3 records wire fxyz_labelap_0_0
	 * through fxyz_labelap_2_0.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		List<DynamicObject> dynamicObjects = getDynamicObjects("租赁类", "3");
		if (dynamicObjects.size() > 0) {
			for (int i = 0; i < dynamicObjects.size(); i++) {
				Label label = this.getControl("fxyz_labelap_" + i + "_0");
				label.addClickListener(this);
			}
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		List<DynamicObject> dynamicObjects = getDynamicObjects("租赁类", "3");
		if (dynamicObjects.size() > 0) {
			for (int i = 0; i < dynamicObjects.size(); i++) {
				Label label = this.getView().getControl("fxyz_labelap_" + i + "_0");
				label.setText(dynamicObjects.get(i).getString("name"));

				// This row's name becomes the parent name for fetching its children, with the same
				// "3" filter.
				List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "3");
				if (children.size() > 0) {
					// Null names are dropped and the rest are joined by commas, so children A,
					// null, B give "A,B"; with no children, label _1 is not set.
					String childNames = children.stream().filter(t -> t.get("name") != null)
							.map(t -> t.getString("name")).collect(Collectors.joining(","));
					Label childLabel = this.getView().getControl("fxyz_labelap_" + i + "_1");
					childLabel.setText(childNames);
				}
				// Kept in the model so that click can recover it from the row number alone.
				this.getModel().setValue("fxyz_labelap_" + i + "_2", dynamicObjects.get(i).getString("fxyz_ynumber"));
			}
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		String key = ((Control) evt.getSource()).getKey();
		Label label = this.getView().getControl(key);
		if (label != null) {
			// 控件标识形如 fxyz_labelap_{行}_{列}，取行号
			String[] s = key.split("_");
			// Key fxyz_labelap_0_0 splits into fxyz, labelap, 0, 0, so this reads
			// fxyz_labelap_0_2, the value stored for row 0.
			String fxyz_entityid = (String) this.getModel().getValue("fxyz_labelap_" + s[2] + "_2");
			ListShowParameter listShowParameter = new ListShowParameter();
			listShowParameter.setFormId("bos_list");
			listShowParameter.setBillFormId(fxyz_entityid.trim());
			listShowParameter.setCaption("");
			listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			listShowParameter.setMultiSelect(false);
			// The clicked key becomes the callback's action id, which tells a close handler which
			// row opened the list.
			CloseCallBack closeCallBack = new CloseCallBack(CLCardEdit.this, key);
			listShowParameter.setCloseCallBack(closeCallBack);
			this.getView().showForm(listShowParameter);
		}
	}

	private List<DynamicObject> getDynamicObjects(String name, String type) {
		QFilter qFilter = new QFilter("parent.name", "=", name);
		qFilter.and(new QFilter("status", "=", "C"));// 仅取已审核
		qFilter.and(new QFilter("enable", "=", "1"));// 仅取展示的
		List<DynamicObject> finalList = new ArrayList<DynamicObject>();
		final DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types",
				"fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[] { qFilter });
		if (dynamicObjects.length > 0) {
			// The filter is a substring test on fxyz_businessdept, so "3" also keeps "13"; the
			// returned list is new and empty when nothing matches.
			List<DynamicObject> list = Arrays.asList(dynamicObjects).stream()
					.filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
			if (list.size() > 0) {
				finalList.addAll(list);
			}
		}
		return finalList;
	}

}
