/*
 * Keeps a combo control of contract-term bookmarks in step with the template chosen on a purchase
 * order. When the template field changes, the term entry is emptied and the combo items are
 * rebuilt from that template's bookmark rows. beforeBindData rebuilds them again when a bill
 * loads, so a bill opened with a template already set also gets its items.
 */
package lbht.contract.draft.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PurchaseOrderBillPlugin extends AbstractBillPlugIn {

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		String key = e.getProperty().getName();
		// Only the first change in the set is read; for the template field this is the selected
		// template object, or null when it is cleared.
		Object newValue = e.getChangeSet()[0].getNewValue();
		if ("fxyz_template".equals(key)) {
			// 清空分录
			getModel().getDataEntity(true).getDynamicObjectCollection("fxyz_contracttermsentry").clear();
			// When the template is cleared the entry is still emptied, but the combo keeps its
			// previous items.
			if (newValue != null) {
				DynamicObject obj = (DynamicObject) newValue;
				setComboEditVal("fxyz_contracttermslocal", obj.get("id"));
			}
			// 更新分录
			this.getView().updateView("fxyz_contracttermsentry");
		}
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
	}

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		Object val = getModel().getValue("fxyz_template");
		if (val != null) {
			DynamicObject obj = (DynamicObject) val;
			setComboEditVal("fxyz_contracttermslocal", obj.get("id"));
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
	}

	private void setComboEditVal(String controlKey, Object id) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Frame 1 is this method, so the query key reads like PurchaseOrderBillPlugin's full class
		// name followed by .setComboEditVal.
		String algoKey = this.getClass().getName() + "."
				+ Thread.currentThread().getStackTrace()[1].getMethodName();
		DataSet dataset = QueryServiceHelper.queryDataSet(algoKey, "fxyz_contracttemplate",
				"fxyz_bookmarkentry.fxyz_bookmarkkey fxyz_bookmarkkey,fxyz_bookmarkentry.fxyz_bookmarkprop fxyz_bookmarkprop,fxyz_bookmarkentry.fxyz_bookmarkvalue fxyz_bookmarkvalue"
				, new QFilter[]{new QFilter("id", "=", id)},"fxyz_bookmarkentry.fxyz_bookmarkvalue");
		// Only bookmark rows whose prop is contractterms are kept; the LinkedHashMap keeps query
		// order (sorted by bookmark value), and a repeated key keeps its first position but takes
		// the last value.
		for (Row row : dataset) {
			if ("contractterms".equals(row.getString("fxyz_bookmarkprop"))) {
				map.put(row.getString("fxyz_bookmarkkey"), row.getString("fxyz_bookmarkvalue"));
			}
		}
		dataset.close();
		ComboEdit comboEdit = getControl(controlKey);
		List<ComboItem> data = new ArrayList<ComboItem>();
		for (String key : map.keySet()) {
			// Each item shows the bookmark value as its caption and stores the bookmark key as its
			// value.
			data.add(new ComboItem(new LocaleString(map.get(key)), key));
		}
        comboEdit.setComboItems(data);
	}
}
