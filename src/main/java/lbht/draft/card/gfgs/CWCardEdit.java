/*
 * Shows the fxyz_types records filed under the parent named "财务类" as rows of a card, and opens a
 * list form when a row title is clicked. Both registerListener and afterCreateNewData call
 * getDynamicObjects with the same arguments, so position i refers to one record throughout. Title,
 * joined child names and fxyz_ynumber go into fxyz_labelap_i_0, _1 and _2. click recovers i from
 * the label key and reads _2 back.
 */
package lbht.draft.card.gfgs;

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

public class CWCardEdit extends AbstractFormPlugin {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		List<DynamicObject> dynamicObjects = getDynamicObjects("财务类", "7");
		if (dynamicObjects.size() > 0) {
			for (int i = 0; i < dynamicObjects.size(); i++) {
				// Listeners are added only for label keys 0 to n-1, where n is the number of
				// matching records.
				Label label = this.getControl("fxyz_labelap_" + i + "_0");
				label.addClickListener(this);
			}
		}
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);

		List<DynamicObject> dynamicObjects = getDynamicObjects("财务类", "7");
		if (dynamicObjects.size() > 0) {
			for (int i = 0; i < dynamicObjects.size(); i++) {
				Label label = this.getView().getControl("fxyz_labelap_" + i + "_0");
				label.setText(dynamicObjects.get(i).getString("name"));

				List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "7");
				if (children.size() > 0) {
					// Child records with a null name are dropped before joining, so they add no
					// empty entries between commas.
					String childNames = children.stream().filter(t -> t.get("name") != null)
							.map(t -> t.getString("name")).collect(Collectors.joining(","));
					Label childLabel = this.getView().getControl("fxyz_labelap_" + i + "_1");
					childLabel.setText(childNames);
				}
				this.getModel().setValue("fxyz_labelap_" + i + "_2", dynamicObjects.get(i).getString("fxyz_ynumber"));
			}
		}

	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		String source = ((Control) evt.getSource()).getKey();
		Label label = this.getView().getControl(source);
		if (label != null) {
			// The row index is the third "_"-separated part of the key, e.g. "5" from
			// fxyz_labelap_5_0.
			String[] s = source.split("_");
			String fxyz_entityid = (String) this.getModel().getValue("fxyz_labelap_" + s[2] + "_2");

			ListShowParameter listShowParameter = new ListShowParameter();
			listShowParameter.setFormId("bos_list");
			listShowParameter.setBillFormId(fxyz_entityid.trim());
			// The caption is blank, and the showType below makes the list open as a new main tab.
			listShowParameter.setCaption("");
			// 控制打开形式
			listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			// 弹窗不允许多选
			listShowParameter.setMultiSelect(false);
			// 设置返回值接收事件
			listShowParameter.setCloseCallBack(new CloseCallBack(this, source));
			this.getView().showForm(listShowParameter);
		}
	}

	private List<DynamicObject> getDynamicObjects(String name, String type) {
		QFilter qFilter = new QFilter("parent.name", "=", name);
		qFilter.and(new QFilter("status", "=", "C"));
		qFilter.and(new QFilter("enable", "=", "1"));
		// 待返回集合初始化
		List<DynamicObject> finalList = new ArrayList<>();
		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types",
				"fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[] { qFilter });
		// When the load returns no records, the empty list is returned as is. Otherwise, only
		// entries whose fxyz_businessdept contains type are kept.
		if (dynamicObjects.length > 0) {
			// 数组转list,并按业务部门过滤
			List<DynamicObject> list = Arrays.asList(dynamicObjects).stream()
					.filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
			if (list.size() > 0) {
				finalList.addAll(list);
			}
		}
		return finalList;
	}

}
