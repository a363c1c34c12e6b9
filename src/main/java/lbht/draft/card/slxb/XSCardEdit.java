/*
 * Shows the contract types under the parent named 销售类 whose fxyz_businessdept contains "6" as a
 * card of labels, and opens a list page for the one clicked. registerListener and
 * afterCreateNewData both run that lookup and index controls by row i. Label fxyz_labelap_i_0 gets
 * the name and a click listener, and label fxyz_labelap_i_1 gets the child names. Model field
 * fxyz_labelap_i_2 gets fxyz_ynumber, which click reads to pick the bill form.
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

public class XSCardEdit extends AbstractFormPlugin
{

    @Override
    public void registerListener(EventObject e)
    {
        super.registerListener(e);
        List<DynamicObject> dynamicObjects = getDynamicObjects("销售类", "6");
        if (dynamicObjects.size() > 0)
        {
            for (int i = 0; i < dynamicObjects.size(); i++)
            {
                // One label keyed fxyz_labelap_<row>_0 must exist for every returned record,
                // counting rows from 0.
                Label label = this.getControl("fxyz_labelap_" + i + "_0");
                label.addClickListener(this);
            }
        }
    }

    @Override
    public void afterCreateNewData(EventObject e)
    {
        super.afterCreateNewData(e);
        // Loaded again here, so the order must match registerListener's load for row i to refer to
        // the same record in both.
        List<DynamicObject> dynamicObjects = getDynamicObjects("销售类", "6");
        if (dynamicObjects.size() > 0)
        {
            for (int i = 0; i < dynamicObjects.size(); i++)
            {
                Label label = this.getView().getControl("fxyz_labelap_" + i + "_0");
                label.setText(dynamicObjects.get(i).getString("name"));

                List<DynamicObject> children = getDynamicObjects(dynamicObjects.get(i).getString("name"), "6");
                if (children.size() > 0)
                {
                    // A null name is filtered out before joining, so A, null and B yield "A,B"; an
                    // empty child list leaves the column-1 label as it was.
                    String childNames = children.stream()
                        .filter(t -> t.get("name") != null)
                        .map(t -> t.getString("name"))
                        .collect(Collectors.joining(","));
                    Label childLabel = this.getView().getControl("fxyz_labelap_" + i + "_1");
                    childLabel.setText(childNames);
                }
                // Kept in the model so that click can fetch it by row from the label key.
                this.getModel().setValue("fxyz_labelap_" + i + "_2", dynamicObjects.get(i).getString("fxyz_ynumber"));
            }
        }
    }

    @Override
    public void click(EventObject evt)
    {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        Label label = this.getView().getControl(key);
        if (label != null)
        {
            // 获取到对应合同的关联表单，开启新列表页面
            String[] s = key.split("_");
            // For key fxyz_labelap_1_0, s[2] is "1", so the bill form id is read from
            // fxyz_labelap_1_2.
            String fxyz_entityid = (String)this.getModel().getValue("fxyz_labelap_" + s[2] + "_2");
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setFormId("bos_list");
            listShowParameter.setBillFormId(fxyz_entityid.trim());
            listShowParameter.setCaption("");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setMultiSelect(false);
            // The clicked key is handed to the callback as its action id.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, key));
            this.getView().showForm(listShowParameter);
        }
    }

    // 合同类型实体加载
    private List<DynamicObject> getDynamicObjects(String name, String type)
    {
        QFilter qFilter = new QFilter("parent.name", "=", name);
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("enable", "=", "1"));
        List<DynamicObject> finalList = new ArrayList<>();
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_types",
            "fxyz_businessdept,number,name,level,fxyz_ynumber,id", new QFilter[]
            {qFilter});
        if (dynamicObjects.length > 0)
        {
            List<DynamicObject> list = Arrays.asList(dynamicObjects)
                .stream()
                .filter(t -> t.getString("fxyz_businessdept").contains(type))
                .collect(Collectors.toList());
            if (list.size() > 0)
            {
                finalList.addAll(list);
            }
        }
        // A new list every call, empty when no record passes the filters.
        return finalList;
    }
}
