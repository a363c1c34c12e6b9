/*
 * Builds the card for the fxyz_types categories whose parent is named "行政事务性合同" and opens a record
 * list for any category title the user clicks. Slot i belongs to the category at list index i. Its
 * label fxyz_labelap_i_0 gets the name, label fxyz_labelap_i_1 gets the children's names, and
 * model field fxyz_labelap_i_2 gets the fxyz_ynumber. click works back from a label key to the
 * slot and opens the form id saved there, so afterCreateNewData has to fill the slots first.
 */
package lbht.draft.card.dbyz;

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
 * @Description:
 *
 *      行政事务-卡片
 */
public class XZSWCardEdit extends AbstractFormPlugin {
    /**
     * Every index the query returns needs a matching fxyz_labelap_<i>_0 label on the form, because
     * each one receives a click listener here.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        List<DynamicObject> dynamicObjects = getDynamicObjects("行政事务性合同","2");

        if (dynamicObjects.size()>0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = this.getControl("fxyz_labelap_"+i+"_0");
                label.addClickListener(this);
            }
        }
    }

    /**
     * Makes one load for the categories and then one load per category for its children, so the
     * number of queries grows with the number of categories.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<DynamicObject> dynamicObjects = getDynamicObjects("行政事务性合同","2");

        if (dynamicObjects.size()>0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                //分类名称
                Label label=this.getView().getControl("fxyz_labelap_"+i+"_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                //子类数据的描述
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"),"2");
                // Label _1 is set only when children exist; null names are skipped, so A, null, B
                // is shown as "A,B".
                if (children.size()>0) {
                    String childNames=children.stream().filter(t->t.get("name")!=null).map(t->t.getString("name")).collect(Collectors.joining(","));
                    Label childLabel=this.getView().getControl("fxyz_labelap_"+i+"_1");
                    childLabel.setText(childNames);

                }
                //表单id
                this.getModel().setValue("fxyz_labelap_"+i+"_2",dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }

    /**
     * Opens a single-select list of the slot's stored bill form in a new main tab, with the
     * clicked key passed as the close-callback action id.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        Label label = this.getView().getControl(key);
        // The rest of the method runs only when the view can find a control for the event source's
        // key.
        if (label != null) {
            // The key "fxyz_labelap_1_0" splits into fxyz, labelap, 1 and 0, so s[2] picks model
            // field "fxyz_labelap_1_2".
            String[] s = key.split("_");
            String fxyz_entityid=(String) this.getModel().getValue("fxyz_labelap_"+ s[2] +"_2");
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            // 设置标题
            listShowParameter.setCaption("");
            // 设置打开方式
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            this.getView().showForm(listShowParameter);
        }

    }

    /**
     * Returns a new list of enabled rows with status "C" whose parent is named name and whose
     * fxyz_businessdept contains type; the list is empty when nothing matches.
     */
    private List<DynamicObject> getDynamicObjects(String name,String type) {
        QFilter qFilter = new QFilter("parent.name", "=", name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types",
                "fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[]{qFilter});
        if (dynamicObjects.length > 0) {
            // contains matches substrings, so "1,2" passes for type "2" while "13" is filtered
            // out.
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t->t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if (list.size() > 0) {
                finalList.addAll(list);
            }
        }
        return finalList;
    }

}
