/*
 * Checks the card forms that list contract types for one business line. Each test saves fxyz_types
 * records, opens a card on a FormView with a set number of label rows, and reads the labels back.
 * Column 0 holds a type's name, column 1 its matching children joined by commas, and model value
 * column 2 the bill form the type opens. The second test loads every CardEdit class in the line
 * packages by reflection and checks each one against its line's code.
 */
package lbht.draft.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.standin.FormView;
import kd.bos.standin.Store;
import lbht.draft.card.zy.CGCardEdit;

public class CardEditTest {

    /**
     * Eighteen top-level category names. The second test gives each one the same child tree, so
     * every card finds exactly one child of its own line, whichever category it lists.
     */
    private static final List<String> CATEGORIES = Arrays.asList("信息化合同", "其他合同", "合作收储合同", "安全环保类", "工程项目类",
            "服务外包", "畜牧类", "知识产权", "租赁类", "经营外包合同", "行政事务性合同", "财务类", "资产管理类", "运输类", "采购类", "金融类",
            "销售类", "项目申报事务性合同");
    /**
     * Maps a card package's directory name to the line code stored in fxyz_businessdept, in array
     * order: zy is "1", dbyz "2", and so on up to gfgs "7".
     */
    private static final Map<String, String> LINE_CODES = new HashMap<>();

    static {
        String[] lines = {"zy", "dbyz", "ncp", "spyz", "slhb", "slxb", "gfgs"};
        for (int i = 0; i < lines.length; i++) {
            LINE_CODES.put(lines[i], String.valueOf(i + 1));
        }
    }

    @Before
    public void setUp() {
        // Empties the Store so types saved by one test never reach another test's card.
        Store.reset();
    }

    /**
     * Saves a type record. dept is a comma-separated list of line codes, and ynumber is the bill
     * form id whose list opens when the type's label is clicked.
     */
    private static DynamicObject type(DynamicObject parent, String name, String status, String enable, String dept, String ynumber) {
        DynamicObject type = new DynamicObject("fxyz_types");
        type.set("parent", parent);
        type.set("name", name);
        type.set("status", status);
        type.set("enable", enable);
        type.set("fxyz_businessdept", dept);
        type.set("fxyz_ynumber", ynumber);
        return Store.save(type);
    }

    /**
     * Adds label pairs fxyz_labelap_i_0 and _i_1 before the plugin opens, so rows caps how many
     * types a card can show. A row with nothing to show keeps null text.
     */
    private static FormView open(AbstractFormPlugin card, int rows) {
        FormView view = new FormView("fxyz_card");
        for (int i = 0; i < rows; i++) {
            view.control(new Label("fxyz_labelap_" + i + "_0"), new Label("fxyz_labelap_" + i + "_1"));
        }
        return view.plugin(card).open();
    }

    private static String text(FormView view, String key) {
        return view.<Label>getControl(key).getText();
    }

    @Test
    public void cardListsTheLinesTypesAndClickOpensTheClickedTypesList() {
        DynamicObject purchase = type(null, "采购类", "C", "1", "1", "");
        DynamicObject raw = type(purchase, "原料采购", "C", "1", "1", " fxyz_purchaseorder ");
        type(purchase, "设备采购", "C", "1", "3,1", "fxyz_equipment");
        type(purchase, "饲料采购", "C", "1", "5", "fxyz_feed");
        type(purchase, "草稿采购", "A", "1", "1", "fxyz_draft");
        type(purchase, "停用采购", "C", "0", "1", "fxyz_disabled");
        type(raw, "大宗原料", "C", "1", "1", "fxyz_bulk");
        type(raw, "辅料", "C", "1", "1,2", "fxyz_aux");
        type(raw, "油脂辅料", "C", "1", "2", "fxyz_oil");

        CGCardEdit card = new CGCardEdit();
        FormView view = open(card, 3);

        assertEquals("原料采购", text(view, "fxyz_labelap_0_0"));
        assertEquals("大宗原料,辅料", text(view, "fxyz_labelap_0_1"));
        assertEquals("设备采购", text(view, "fxyz_labelap_1_0"));
        // 设备采购 has no children, so its column 1 stays null. Only two types qualify, so row 2 stays
        // empty.
        assertNull(text(view, "fxyz_labelap_1_1"));
        assertEquals("fxyz_equipment", view.getModel().getValue("fxyz_labelap_1_2"));
        assertNull(text(view, "fxyz_labelap_2_0"));

        view.clickLabel("fxyz_labelap_0_0");
        ListShowParameter list = (ListShowParameter) view.shownForms.get(0);
        assertEquals("bos_list", list.getFormId());
        // The padded ynumber " fxyz_purchaseorder " comes back trimmed as the list's bill form id.
        assertEquals("fxyz_purchaseorder", list.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, list.getOpenStyle().getShowType());
        assertFalse(list.isMultiSelect());
        // The close callback carries the clicked label's key and the card itself, so the card
        // handles the list's closing.
        assertEquals("fxyz_labelap_0_0", list.getCloseCallBack().getActionId());
        assertSame(card, list.getCloseCallBack().getPlugin());
    }

    @Test
    public void everyCardShowsOnlyTypesAndChildrenOfItsOwnLine() throws Exception {
        for (String category : CATEGORIES) {
            // Each category gets one child per line code from 1 to 7, and each child gets one
            // grandchild per code.
            DynamicObject parent = type(null, category, "C", "1", "1,2,3,4,5,6,7", "");
            for (int line = 1; line <= 7; line++) {
                DynamicObject child = type(parent, category + "#" + line, "C", "1", String.valueOf(line), "fxyz_" + line);
                for (int grand = 1; grand <= 7; grand++) {
                    type(child, category + "#" + line + "#" + grand, "C", "1", String.valueOf(grand), "");
                }
            }
        }
        // Goes from CGCardEdit.class to its directory, then one level up to the directory that
        // holds every line's package.
        File root = new File(CGCardEdit.class.getResource("CGCardEdit.class").toURI()).getParentFile().getParentFile();
        List<String> checked = new ArrayList<>();
        for (File dir : root.listFiles(File::isDirectory)) {
            // A directory missing from LINE_CODES gives a null code, so any card class in it
            // fails, because no type ends in "#null".
            String code = LINE_CODES.get(dir.getName());
            for (File file : dir.listFiles((d, n) -> n.endsWith("CardEdit.class"))) {
                String name = "lbht.draft.card." + dir.getName() + "." + file.getName().replace(".class", "");
                FormView view = open((AbstractFormPlugin) Class.forName(name).newInstance(), 2);
                String shown = text(view, "fxyz_labelap_0_0");
                // Example: a dbyz card listing category X has code "2", so it must show X#2, then
                // X#2#2, and form id fxyz_2. The class name serves as the failure message.
                assertEquals(name, "#" + code, shown == null ? null : shown.substring(shown.indexOf('#')));
                assertEquals(name, shown + "#" + code, text(view, "fxyz_labelap_0_1"));
                assertEquals(name, "fxyz_" + code, view.getModel().getValue("fxyz_labelap_0_2"));
                // An empty row 1 means each card lists exactly one type.
                assertNull(name, text(view, "fxyz_labelap_1_0"));
                checked.add(name);
            }
        }
        // Sixty-nine card classes across all line packages. Adding or losing a card changes this
        // count.
        assertEquals(69, checked.size());
    }
}
