/*
 * Fills a card page with the types under the operation outsourcing contract category ("经营外包合同")
 * from fxyz_types. For each row i, label fxyz_labelap_i_0 shows the type name and label i_1 lists
 * its child names, while model field i_2 stores its fxyz_ynumber. registerListener issues the same
 * query to register clicks on the i_0 labels. On a click, the row is taken from the label key, and
 * the form id in field i_2 is opened as a list in a new main tab, after afterCreateNewData has
 * filled it.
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

public class JYWBCardEdit extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the number of types is used: each index gets a listener, so a label
        // fxyz_labelap_i_0 must exist for every one.
        List<DynamicObject> dynamicObjects = getDynamicObjects("经营外包合同", "1");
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
        List<DynamicObject> dynamicObjects = getDynamicObjects("经营外包合同", "1");
        if (dynamicObjects.size() > 0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = this.getView().getControl("fxyz_labelap_" + i + "_0");
                label.setText(dynamicObjects.get(i).getString("name"));

                // Querying with this type's name as the parent name returns the types one level
                // beneath it.
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "1");
                if (children.size() > 0) {
                    // Entries with a null name are skipped when joining, so A, null and B produce
                    // "A,B". Without children, the i_1 label stays as the form defined it.
                    String childNames = children.stream().filter(t -> t.get("name") != null)
                            .map(t -> t.getString("name"))
                            .collect(Collectors.joining(","));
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
            // For a key like "fxyz_labelap_1_0", split gives fxyz, labelap, 1 and 0. s[2] is "1",
            // so the id comes from fxyz_labelap_1_2.
            String[] s = key.split("_");
            String fxyz_entityid = (String) this.getModel().getValue("fxyz_labelap_" + s[2] + "_2");

            ListShowParameter listShowParameter = new ListShowParameter();

            listShowParameter.setFormId("bos_list");

            listShowParameter.setBillFormId(fxyz_entityid.trim());

            listShowParameter.setCaption("");

            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            listShowParameter.setMultiSelect(false);

            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));

            this.getView().showForm(listShowParameter);
        }
    }

    /**
     * 查询业务部门需要的类型
     */
    private List<DynamicObject> getDynamicObjects(String name, String type) {
        QFilter qFilter = new QFilter("parent.name", "=", name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(
                "fxyz_types",
                "fxyz_businessdept,number,name,level,fxyz_ynumber,id",
                new QFilter[]{qFilter}
        );

        if (dynamicObjects.length > 0) {
            List<DynamicObject> list = Arrays.asList(dynamicObjects);
            // Matching uses contains, so with type "1" the values "1", "1,2" and "21" are all
            // kept. No loaded or matching record means an empty list, never null.
            list = list.stream().filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if (list.size() > 0) {
                finalList.addAll(list);
            }
        }

        return finalList;
    }
}
