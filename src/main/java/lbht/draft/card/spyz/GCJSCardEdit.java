/*
 * Lays out a card for the fxyz_types records whose parent is named "工程项目类" and whose
 * fxyz_businessdept contains "4". For row i, afterCreateNewData sets label fxyz_labelap_i_0 to the
 * record name and label fxyz_labelap_i_1 to its children's names. It also saves the record's
 * fxyz_ynumber in model field fxyz_labelap_i_2. registerListener reruns the query to attach click
 * handling to each _0 label. click turns the clicked key back into a row index and opens a list in
 * a new main tab for the form id saved in that row.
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

public class GCJSCardEdit  extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the number of rows matters here: it fixes which _0 labels, from index 0 upward,
        // receive this plugin as click listener.
        List<DynamicObject> dynamicObjects = getDynamicObjects("工程项目类", "4");
        if(dynamicObjects.size()>0){
            for (int i=0;i<dynamicObjects.size();i++){
                Label label = getControl("fxyz_labelap_"+i+"_0");
                label.addClickListener(this);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<DynamicObject> dynamicObjects = getDynamicObjects("工程项目类", "4");
        if(dynamicObjects.size()>0){
            for (int i=0;i<dynamicObjects.size();i++){
                Label label = this.getView().getControl("fxyz_labelap_"+i+"_0");
                label.setText(dynamicObjects.get(i).getString("name"));
                // This is a second lookup keyed on the record's name, so it returns that record's
                // direct children that also pass the "4" filter.
                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "4");
                if(children.size()>0){
                    String childNames = children.stream().filter(t -> t.get("name") != null).map(t -> t.getString("name")).collect(Collectors.joining(","));
                    Label childLabel = this.getView().getControl("fxyz_labelap_"+i+"_1");
                    childLabel.setText(childNames);
                }
                // The _2 model field is the only link between a clicked label and the form id to
                // open.
                this.getModel().setValue("fxyz_labelap_"+i+"_2",dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        Label label = this.getView().getControl(key);
        if(label!=null){
            // Splitting "fxyz_labelap_2_0" on "_" gives fxyz, labelap, 2, 0. s[2] is therefore
            // "2", and the form id is read from fxyz_labelap_2_2.
            String[] s = key.split("_");
            String fxyz_entityid = (String)getModel().getValue("fxyz_labelap_"+s[2]+"_2");
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            // The stored value is trimmed because surrounding spaces in fxyz_ynumber would
            // otherwise become part of the form id.
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            listShowParameter.setCloseCallBack(new CloseCallBack(this,key));
            this.getView().showForm(listShowParameter);
        }
    }

    /**
     * 根据父级名称  查询出所有子集
     */
    private List<DynamicObject> getDynamicObjects(String name,String type){
        QFilter qFilter  = new QFilter("parent.name","=",name);
        qFilter.and(new QFilter("status","=","C"));
        qFilter.and(new QFilter("enable","=","1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(
                "fxyz_types", "fxyz_businessdept,number,name,level,fxyz_ynumber,id",
                new QFilter[]{qFilter});
        if(dynamicObjects.length > 0){
            // The type is matched as a substring of fxyz_businessdept after loading, so "3,4" is
            // kept and "5" is dropped.
            List<DynamicObject> list = Arrays.asList(dynamicObjects).stream().filter(t -> t.getString("fxyz_businessdept").contains(type)).collect(Collectors.toList());
            if(list.size()>0){
                finalList.addAll(list);
            }
        }
        return finalList;
    }
}
