/*
 * Renames two column headers of the "fxyz_bdw" entry grid whenever the contract-type field
 * changes. Type "1" shows total-price headers and every other value shows unit-price headers. Only
 * the header text changes; the field keys and stored values stay as they are.
 */
package lbht.contract.draft.formplugin;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 合同起草因为含税总价和含税单价不含税总价和不含税单价转换问题，当前字段为动态显示名称
 */
public class ControlFormPlugin extends AbstractFormPlugin {

    /**
     * This is the only field whose change triggers the header update; all other property changes
     * are ignored.
     */
    private static final String KEY_CONTRACTTYPE = "fxyz_contracttype";

    @Override
    public void propertyChanged(PropertyChangedArgs e)
    {
        String fieldKey = e.getProperty().getName();
        if (KEY_CONTRACTTYPE.equals(fieldKey))
        {
            // String.valueOf turns an empty value into "null", so a blank contract type falls into
            // the unit-price branch.
            String fxyz_contracttype = String.valueOf(this.getModel().getValue("fxyz_contracttype"));
            // Example: "1" labels fxyz_taxprice as tax-inclusive total price and fxyz_price as
            // tax-exclusive total price; "2" labels them as unit prices.
            if("1".equals(fxyz_contracttype)) {
                EntryGrid entryGrid = this.getControl("fxyz_bdw");
                entryGrid.setColumnProperty("fxyz_taxprice", "header", new LocaleString("含税总价"));
                entryGrid.setColumnProperty("fxyz_price", "header", new LocaleString("不含税总价"));
            }else {
                EntryGrid entryGrid = this.getControl("fxyz_bdw");
                entryGrid.setColumnProperty("fxyz_taxprice", "header", new LocaleString("含税单价"));
                entryGrid.setColumnProperty("fxyz_price", "header", new LocaleString("不含税单价"));
            }
        }

    }

}
