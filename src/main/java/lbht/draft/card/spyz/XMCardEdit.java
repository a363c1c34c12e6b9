/*
 * Fills a card form with the enabled types whose parent is named "畜牧类", and opens a list when the
 * user clicks one of them. registerListener and afterCreateNewData each run the same
 * getDynamicObjects query. Row index i therefore ties label fxyz_labelap_i_0, child label
 * fxyz_labelap_i_1 and model field fxyz_labelap_i_2 to one record only while both loads return
 * records in the same order. click reads field _2 back to choose which list to open.
 */
package lbht.draft.card.spyz;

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

public class XMCardEdit extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The form must already hold a label keyed fxyz_labelap_i_0 for every returned index,
        // because getControl's result is used with no null check.
        List<DynamicObject> dynamicObjects = getDynamicObjects("畜牧类","4");
        if(dynamicObjects.size()>0){
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label = getControl("fxyz_labelap_" + i+"_0");
                label.addClickListener(this);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<DynamicObject> dynamicObjects=getDynamicObjects("畜牧类","4");
        if(dynamicObjects.size()>0){
            for (int i = 0; i < dynamicObjects.size(); i++) {
                Label label=getView().getControl("fxyz_labelap_"+i+"_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                // Second-level query: the types whose parent is this type, matched by name, under
                // the same status, enable and "4" filters.
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"),"4");
                if(children.size()>0){
                    // Children with no name are dropped and the rest are joined with commas, e.g.
                    // children A and B give "A,B". With no children, label _1 is left untouched.
                    String childNames=children.stream().filter(t -> t.get("name") != null).map(t ->t.getString("name")).collect(Collectors.joining(","));
                    Label childLabel=getView().getControl("fxyz_labelap_"+i+"_1");
                    childLabel.setText(childNames);
                }
                // click reads this fxyz_ynumber back as the bill form id for the list.
                this.getModel().setValue("fxyz_labelap_"+i+"_2",dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key=((Control)evt.getSource()).getKey();
        Label label=getView().getControl(key);
        if(label!=null) {
            // Key "fxyz_labelap_3_0" splits into ["fxyz","labelap","3","0"], so s[2] is "3" and
            // the lookup reads fxyz_labelap_3_2.
            String[] s = key.split("_");
            String fxyz_entityid= (String) getModel().getValue("fxyz_labelap_"+s[2]+"_2");
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            // The clicked key becomes the callback's action id, so a close handler can tell which
            // row opened the list.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            this.getView().showForm(listShowParameter);
        }
    }
    /**
     * 查询上级名称为name、业务部门包含type的已启用类型
     */
    private List<DynamicObject> getDynamicObjects(String name,String type){
        // Loads only types whose parent name equals name, with status "C" and enable "1". The
        // result is never null, just empty when nothing matches.
        QFilter qFilter = new QFilter("parent.name", "=",name);
        qFilter.and(new QFilter("status","=","C"));
        qFilter.and(new QFilter("enable","=","1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types",
                "fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[] { qFilter });
        if (dynamicObjects.length > 0) {
            // contains is a substring test: a department value such as "3,4" passes for type "4".
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> (t.getString("fxyz_businessdept").contains(type))).collect(Collectors.toList());
            if(list.size()>0){
                finalList.addAll(list);
            }
        }
        return finalList;
    }
}
