/*
 * Fills a card of category rows from fxyz_types records under a fixed root category, and opens a
 * list form when a row's label is clicked. registerListener and afterCreateNewData both query
 * through getDynamicObjects, so index i names the same returned record in each. afterCreateNewData
 * writes each row's target form id to model field fxyz_labelap_<i>_2, and click reads that field
 * back to choose which list to open.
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

public class CWCardEdit  extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only rows 0 to size-1 get a click listener, on their column-0 label, so the layout needs
        // a label fxyz_labelap_<i>_0 for each returned record.
        List<DynamicObject> dynamicObjects = getDynamicObjects("财务类", "2");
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
        List<DynamicObject> dynamicObjects = getDynamicObjects("财务类", "2");
        if (dynamicObjects.size() > 0) {
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = getView().getControl("fxyz_labelap_" + i + "_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                // The top-level name is reused as the parent name for a second query with the same
                // dept filter; children named A, unnamed and C end up as "A,C" in column 1.
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "2");
                if(children.size()>0) {
                    String childNames = children.stream().filter(t -> t.get("name") != null).map(t -> t.getString("name")).collect(Collectors.joining(","));
                    Label childLabel = getView().getControl("fxyz_labelap_" + i  + "_1");
                    childLabel.setText(childNames);
                }
            getModel().setValue("fxyz_labelap_" + i + "_2",dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key=((Control) evt.getSource()).getKey();
        Label label=getView().getControl(key);
        if (label != null) {
            // keys look like fxyz_labelap_<row>_<column>; s[2] is the row index
            String[] s = key.split("_");
            // Clicking fxyz_labelap_2_0 splits to s[2] = "2" and reads fxyz_labelap_2_2, the
            // fxyz_ynumber saved for that row; trim strips surrounding spaces before it is used as
            // the bill form id.
            String fxyz_entityid = (String) getModel().getValue("fxyz_labelap_"+s[2]+"_2");
            ListShowParameter listShowParameter =new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            getView().showForm(listShowParameter);
        }
    }

    /**
     * Selects records with status C, enable 1 and parent name equal to number, then keeps those
     * whose fxyz_businessdept text contains type; for type "2", "1,2" is kept and "3" dropped.
     * Returns a fresh list that is empty when no record matches.
     */
    private List<DynamicObject> getDynamicObjects(String number,String type) {
        QFilter qFilter = new QFilter("parent.name", "=", number);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(
                "fxyz_types",
                "fxyz_businessdept,number,name,level,fxyz_ynumber,id",
                new QFilter[]{qFilter}
        );
        if(dynamicObjects.length>0){
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if(list.size()>0){
                finalList.addAll(list);
            }

        }
        return finalList;
    }
}
