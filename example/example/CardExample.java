/*
 * Seeds a tree of contract-type records, opens the `fxyz_zy_purchase_card` form with `CGCardEdit`
 * on four pairs of labels, prints each filled row, then clicks the first name label and prints the
 * list form that click shows. The types are created first because the card reads them when it
 * opens. The printout reads each row from three places: the text of label `_0`, the text of label
 * `_1`, and the model value of key `_2`.
 */
package example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.standin.FormView;
import kd.bos.standin.Store;
import lbht.draft.card.zy.CGCardEdit;

/**
 * Plays the host's part for one card form: seeds contract types, opens the 制药 (zy) purchase card
 * with its plug-in, prints the labels it fills, clicks the first one and prints the list it opens.
 */
public class CardExample {

    public static void main(String[] args) {
        // The top-level type is created first and returned, so that the later calls can pass it as
        // `parent`. `raw` is itself a child of `purchase`, which nests the last three types two
        // levels deep. The types differ in status, enable flag, department list and `ynumber`.
        DynamicObject purchase = type(null, "采购类", "C", "1", "1,2,3,4,5,6,7", "");
        DynamicObject raw = type(purchase, "原料采购", "C", "1", "1", " fxyz_purchaseorder ");
        type(purchase, "设备采购", "C", "1", "1,3", "fxyz_equipmentpurchase");
        type(purchase, "饲料采购", "C", "1", "5", "fxyz_feedpurchase");
        type(purchase, "草稿采购", "A", "1", "1", "fxyz_draftpurchase");
        type(raw, "大宗原料", "C", "1", "1", "fxyz_bulk");
        type(raw, "辅料", "C", "1", "1", "fxyz_auxiliary");
        type(raw, "停用辅料", "C", "0", "1", "fxyz_disabled");

        FormView card = new FormView("fxyz_zy_purchase_card");
        // Both labels of every row are registered before `open()`, so the plug-in finds
        // `fxyz_labelap_0_0` through `fxyz_labelap_3_1` when it runs.
        for (int i = 0; i < 4; i++) {
            card.control(new Label("fxyz_labelap_" + i + "_0"), new Label("fxyz_labelap_" + i + "_1"));
        }
        card.plugin(new CGCardEdit()).open();
        for (int i = 0; i < 4; i++) {
            Label name = card.getControl("fxyz_labelap_" + i + "_0");
            Label children = card.getControl("fxyz_labelap_" + i + "_1");
            // Rows whose name label the plug-in left without text are skipped. A null children
            // text prints as empty brackets.
            if (name.getText() != null) {
                System.out.println("row " + i + ": " + name.getText() + " [" + (children.getText() == null ? "" : children.getText())
                        + "] -> " + card.getModel().getValue("fxyz_labelap_" + i + "_2"));
            }
        }

        card.clickLabel("fxyz_labelap_0_0");
        // The cast and `get(0)` assume the click showed exactly one list form first. If no form
        // was shown, `get(0)` throws `IndexOutOfBoundsException`.
        ListShowParameter list = (ListShowParameter) card.shownForms.get(0);
        System.out.println("click on row 0 opens " + list.getFormId() + " of " + list.getBillFormId());
    }

    /**
     * Builds and stores one `fxyz_types` record. A null parent makes it a top-level type. `dept`
     * is a comma-separated list of department codes, kept as one string.
     */
    private static DynamicObject type(DynamicObject parent, String name, String status, String enable, String dept, String ynumber) {
        DynamicObject type = new DynamicObject("fxyz_types");
        type.set("parent", parent);
        type.set("name", name);
        type.set("status", status);
        type.set("enable", enable);
        type.set("fxyz_businessdept", dept);
        type.set("fxyz_ynumber", ynumber);
        // The saved record is returned so that callers can pass it straight in as another type's
        // `parent`.
        return Store.save(type);
    }
}
