/*
 * Puts one row of labels on a card form for each type record under a fixed parent name, and opens
 * a bill list when a row's first label is clicked. registerListener and afterCreateNewData run the
 * same getDynamicObjects call. They depend on index i meaning the same record in both, since each
 * row is reached only through the keys fxyz_labelap_i_0, _1 and _2. Model field _2 connects the
 * steps: it receives fxyz_ynumber, which click uses as the bill form id.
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

public class YSCardEdit extends AbstractFormPlugin {
    /**
     * The lookup is repeated so that listeners match the rows afterCreateNewData fills. The form
     * needs fxyz_labelap_i_0 for each index below the result count.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        List<DynamicObject> dynamicObjects = getDynamicObjects("运输类", "3");
        if(dynamicObjects.size()>0){
            for (int i = 0;i<dynamicObjects.size();i++) {
                // Only the _0 label is made clickable; its key later yields the row index.
                Label label = this.getControl("fxyz_labelap_" + i + "_0");
                label.addClickListener(this);
            }
        }
    }

    /**
     * Fills row i: name in _0, comma-joined names of its matching children in _1, and fxyz_ynumber
     * in model field _2.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<DynamicObject> dynamicObjects = getDynamicObjects("运输类", "3");

        if(dynamicObjects.size()>0){
            for (int i = 0; i < dynamicObjects.size();i++) {
                Label label = this.getView().getControl("fxyz_labelap_" + i + "_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                // This record's name becomes the parent name for the child lookup, with the same
                // type argument.
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "3");
                if(children.size()>0) {
                    // Null names are removed, so children A and B show as "A,B". If there are no
                    // children, _1 keeps its current text.
                    String childNames = children.stream().filter(t->t.get("name")!=null).map(t -> t.getString("name")).collect(Collectors.joining(","));
                    Label childLabel = this.getView().getControl("fxyz_labelap_" + i + "_1");
                    childLabel.setText(childNames);
                }
                // Always written for the row, so click has a bill form id for every listened
                // label.
                this.getModel().setValue("fxyz_labelap_" + i + "_2", dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The key of the clicked control names the row.
        String key = ((Control)evt.getSource()).getKey();
        Label label = this.getView().getControl(key);
        if (label != null) {
            // Example: fxyz_labelap_1_0 splits into fxyz, labelap, 1, 0, so s[2] is row 1 and
            // fxyz_labelap_1_2 is read.
            String[] s = key.split("_");
            String fxyz_entityid = (String)getModel().getValue("fxyz_labelap_" + s[2] + "_2");
            //单据列表
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            // Leading and trailing spaces are dropped from the stored number before it picks the
            // bill list to open.
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            //单选
            listShowParameter.setMultiSelect(false);
            // The label key given as action id lets a close callback know which row opened the
            // list.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            getView().showForm(listShowParameter);
        }
    }

    // audited, enabled children of the named type whose business dept contains the given type
    private List<DynamicObject> getDynamicObjects(String name,String type){
        // The database filter requires equal parent name, status and enable flag together.
        QFilter qFilter = new QFilter("parent.name", "=", name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types",
                "fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[]{qFilter});
        if(dynamicObjects.length>0){
            // After loading, records are kept by substring test: type "3" keeps business dept "3"
            // and also "13".
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if(list.size()>0){
                finalList.addAll(list);
            }
        }
        // The result is never null; no records or no type matches give an empty list.
        return finalList;
    }

}
