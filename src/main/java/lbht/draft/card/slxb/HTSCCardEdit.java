/*
 * Puts on a card form the fxyz_types records under the parent named 合作收储合同 that have status "C",
 * enable "1" and a department field containing "6", and opens a list when a row is clicked. Row i
 * is bound to label fxyz_labelap_i_0 (name), label _1 (child names) and model field _2
 * (fxyz_ynumber). click fetches _2 by index, so it needs afterCreateNewData to have stored the
 * value first.
 */
package lbht.draft.card.slxb;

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
 * 合作收储合同卡片插件
 */
public class HTSCCardEdit extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The query here mirrors the one in afterCreateNewData. Listener i belongs to label i's
        // name only if both loads return the same record order, and a label with this key must
        // exist for every index.
        List<DynamicObject> dynamicObjects = getDynamicObjects("合作收储合同", "6");
        if (dynamicObjects.size() > 0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = getControl("fxyz_labelap_" + i + "_0");
                label.addClickListener(this);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<DynamicObject> dynamicObjects = getDynamicObjects("合作收储合同", "6");
        if (dynamicObjects.size() > 0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = getView().getControl("fxyz_labelap_" + i + "_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "6");
                if (children.size() > 0) {
                    // Null names are skipped, turning "A", null, "B" into "A,B". With an empty
                    // child list, label _1 stays unchanged.
                    String childNames = children.stream()
                            .filter(t -> t.get("name") != null)
                            .map(t -> t.getString("name"))
                            .collect(Collectors.joining(","));
                    Label childLabel = getView().getControl("fxyz_labelap_" + i + "_1");
                    childLabel.setText(childNames);
                }
                getModel().setValue("fxyz_labelap_" + i + "_2", dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        Label label = getView().getControl(key);
        if (label != null) {
            // A key like "fxyz_labelap_0_0" splits to "fxyz", "labelap", "0", "0"; s[2] is 0, so
            // the value comes from fxyz_labelap_0_2.
            String[] s = key.split("_");
            String fxyz_entityid = (String) getModel().getValue("fxyz_labelap_" + s[2] + "_2");

            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            // The callback's action id is the clicked label key.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            this.getView().showForm(listShowParameter);
        }
    }

    /**
     * 根据读取名称之下的所有业务类型数据
     *
     * @param name 名称
     * @return 符合数据
     */
    private List<DynamicObject> getDynamicObjects(String name, String type) {
        // Selection goes by parent name rather than id, so every parent with that name contributes
        // children; status "C" and enable "1" must both be met.
        QFilter qFilter = new QFilter("parent.name", "=", name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(
                "fxyz_types",
                "fxyz_businessdept,number,name,level,fxyz_ynumber,id",
                new QFilter[]{qFilter});
        if (dynamicObjects.length > 0) {
            // type is checked as a substring of fxyz_businessdept: "6" accepts "6" and "5,6", and
            // also "16".
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if (list.size() > 0) {
                finalList.addAll(list);
            }
        }
        return finalList;
    }
}
