/*
 * Drives a card form for the fixed parent type "信息化合同": it labels each enabled sub-type, lists
 * that sub-type's own children beside it, and opens a bill list on click. afterCreateNewData
 * writes row i's name to label i_0, the joined child names to label i_1 and the row's fxyz_ynumber
 * to model field i_2. click parses i out of the clicked key and uses field i_2 as the bill form
 * id.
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

public class XXHHTCardEdit extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // A listener goes on label fxyz_labelap_i_0 for each position of the result, so the form
        // must provide that many labels; nothing is registered for an empty result.
        List<DynamicObject> dynamicObjects = getDynamicObjects("信息化合同", "7");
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
        List<DynamicObject> dynamicObjects = getDynamicObjects("信息化合同", "7");
        if (dynamicObjects.size() > 0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = this.getView().getControl("fxyz_labelap_" + i + "_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "7");
                if (children.size() > 0) {
                    // Null names are filtered out before joining with commas, so children named A,
                    // null and B give "A,B".
                    String childNames = children.stream().filter(t -> t.get("name") != null).map(t -> t.getString("name")).collect(Collectors.joining(","));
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
        String key = ((Control) evt.getSource()).getKey();
        Label label = this.getView().getControl(key);
        if (label != null) {
            String[] s = key.split("_");
            // Splitting fxyz_labelap_5_0 on "_" yields fxyz, labelap, 5 and 0; s[2] picks 5, so
            // the value comes from model field fxyz_labelap_5_2.
            String fxyz_entityid = (String) this.getModel().getValue("fxyz_labelap_"+s[2]+"_2");
            //打开新的表单
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            // The clicked key doubles as the close-callback action id, which lets a close handler
            // tell which row opened the list.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            this.getView().showForm(listShowParameter);
        }

    }

    // Audited, enabled child types of the given parent whose business department contains the given code
    private List<DynamicObject> getDynamicObjects(String name, String type) {
        QFilter qFilter = new QFilter("parent.name", "=", name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<DynamicObject>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types", "fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[]{qFilter});
        if (dynamicObjects.length > 0) {
            // The department filter runs in memory as a substring check: with code "7", the values
            // "7", "2,7" and "27" all pass. The returned list is new, and it is empty when nothing
            // is kept.
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if (list.size() > 0) {
                finalList.addAll(list);
            }
        }
        return finalList;
    }

}
