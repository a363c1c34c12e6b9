/*
 * Exercises separate contract form plug-ins, each opened on a `FormView` with only the controls it
 * touches. The cases cover price headers switched by contract type, a protected attachment and the
 * party-row editors, template bookmarks listed as term choices, a quantity total, a sales basis's
 * main contract and generated texts, and a two-form mobile attachment preview. Records and
 * attachments are seeded in `Store` before a form opens, and results are read from the model, its
 * controls or the view's recorded side effects.
 */
package lbht.contract.draft.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lbht.Records.record;
import static lbht.Records.row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.standin.FormView;
import kd.bos.standin.Store;

public class FormBehaviourTest {

    @Before
    public void setUp() {
        // Empties records and attachments before each case.
        Store.reset();
    }

    /**
     * Every attachment is named `<uid>.pdf` with preview URL `/preview/<uid>`, which the preview
     * case reads back.
     */
    private static void attach(String entity, Object pk, String uid, String description) {
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("uid", uid);
        attachment.put("name", uid + ".pdf");
        attachment.put("previewurl", "/preview/" + uid);
        attachment.put("description", description);
        Store.addAttachment(entity, pk, "attachmentpanel", attachment);
    }

    private static Date date(int year, int month, int day) {
        // `GregorianCalendar` months are zero-based, so `date(2026, 1, 31)` passes month 0 and
        // gives 31 January 2026.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    @Test
    public void contractTypeSwitchesThePriceHeadersBetweenTotalAndUnitPrice() {
        FormView form = new FormView("fxyz_purchaseorder").control(new EntryGrid("fxyz_bdw")).plugin(new ControlFormPlugin()).open();
        EntryGrid grid = form.getControl("fxyz_bdw");
        // Type "1" is expected to label both price columns as total prices, and type "2" as unit
        // prices.
        form.getModel().setValue("fxyz_contracttype", "1");
        assertEquals("含税总价", String.valueOf(grid.getColumnProperty("fxyz_taxprice", "header")));
        assertEquals("不含税总价", String.valueOf(grid.getColumnProperty("fxyz_price", "header")));
        form.getModel().setValue("fxyz_contracttype", "2");
        assertEquals("含税单价", String.valueOf(grid.getColumnProperty("fxyz_taxprice", "header")));
        assertEquals("不含税单价", String.valueOf(grid.getColumnProperty("fxyz_price", "header")));
    }

    @Test
    public void attachmentPanelKeepsTheJcygPlaceholderAndPartyRowsShowTheBankEditor() {
        DynamicObject bill = new DynamicObject("fxyz_framecontract");
        row(bill, "fxyz_entryentity", "fxyz_bank", "工行");
        Object pk = Store.save(bill).getPkValue();
        // The attachment whose description is JCYG is expected to refuse removal (`remove` returns
        // false), while the plain scan goes. One attachment is left.
        attach("fxyz_framecontract", pk, "placeholder", "JCYG");
        attach("fxyz_framecontract", pk, "scan", null);
        FormView form = new FormView("fxyz_framecontract").control(new AttachmentPanel("attachmentpanel"))
                .plugin(new FramecontractBillPlugin()).open(pk);
        AttachmentPanel panel = form.getControl("attachmentpanel");

        assertFalse(panel.remove("placeholder"));
        assertTrue(panel.remove("scan"));
        assertEquals(1, panel.getAttachmentData().size());
        assertEquals("placeholder", panel.getAttachmentData().get(0).get("uid"));
        // Visibility keys have the form `entry.field`. The party row with a bank shows the
        // tenant-edit field and hides the flex panel.
        assertEquals(Boolean.TRUE, form.visibility.get("fxyz_entryentity.fxyz_lbi_tenant_edit"));
        assertEquals(Boolean.FALSE, form.visibility.get("fxyz_entryentity.fxyz_cardentryflexpanelap10"));
    }

    private static DynamicObject template() {
        DynamicObject template = new DynamicObject("fxyz_contracttemplate");
        // The contract-term rows are stored as k2 before k1, and a third row has another property.
        // The expected combo list `A交货=k1, B付款=k2` drops the `partya` row and does not keep stored
        // order.
        row(template, "fxyz_bookmarkentry", "fxyz_bookmarkkey", "k2", "fxyz_bookmarkprop", "contractterms", "fxyz_bookmarkvalue", "B付款");
        row(template, "fxyz_bookmarkentry", "fxyz_bookmarkkey", "k1", "fxyz_bookmarkprop", "contractterms", "fxyz_bookmarkvalue", "A交货");
        row(template, "fxyz_bookmarkentry", "fxyz_bookmarkkey", "k3", "fxyz_bookmarkprop", "partya", "fxyz_bookmarkvalue", "甲方");
        return Store.save(template);
    }

    private static String comboItems(FormView form) {
        List<String> items = new ArrayList<>();
        for (ComboItem item : form.<ComboEdit>getControl("fxyz_contracttermslocal").getComboItems()) {
            items.add(item.getCaption() + "=" + item.getValue());
        }
        return items.toString();
    }

    private static FormView purchaseOrder(Object pk) {
        // Declares `fxyz_template` as a reference so that setting a template pk resolves to the
        // stored template.
        DynamicObjectType.of("fxyz_purchaseorder").fields("fxyz_template=fxyz_contracttemplate");
        FormView form = new FormView("fxyz_purchaseorder").control(new ComboEdit("fxyz_contracttermslocal"))
                .plugin(new PurchaseOrderBillPlugin());
        return pk == null ? form.open() : form.open(pk);
    }

    @Test
    public void choosingATemplateClearsTheTermsAndListsItsContractTermBookmarks() {
        Object templateId = template().getPkValue();
        FormView form = purchaseOrder(null);
        // A term row is added before the template is chosen, so its removal shows the template
        // change clears the entry and refreshes that one view.
        form.getModel().getEntryEntity("fxyz_contracttermsentry").addNew();
        form.getModel().setValue("fxyz_template", templateId);
        assertEquals("[A交货=k1, B付款=k2]", comboItems(form));
        assertTrue(form.getModel().getEntryEntity("fxyz_contracttermsentry").isEmpty());
        assertEquals(Collections.singletonList("fxyz_contracttermsentry"), form.updatedViews);
    }

    @Test
    public void openingASavedBillListsItsTemplatesContractTerms() {
        // A saved bill with a template is expected to list the same choices on open, without any
        // field change.
        Object pk = record("fxyz_purchaseorder", "fxyz_template", template()).getPkValue();
        assertEquals("[A交货=k1, B付款=k2]", comboItems(purchaseOrder(pk)));
    }

    @Test
    public void editingAQuantitySumsTheQuantityColumn() {
        DynamicObjectType.of("fxyz_salecontract").entry("fxyz_bdw", "fxyz_qtys");
        FormView form = new FormView("fxyz_salecontract").plugin(new SaleBillPlugin()).open();
        for (int i = 0; i < 3; i++) {
            form.getModel().createNewEntryRow("fxyz_bdw");
        }
        // Rows 0 and 2 get 3 and 4.5, and row 1 stays empty, so the total is 7.5. Comparing with
        // `7.5` through `assertEquals(Object, Object)` also expects the total to be stored as a
        // `Double`.
        form.getModel().setValue("fxyz_qtys", new BigDecimal("3"), 0);
        form.getModel().setValue("fxyz_qtys", new BigDecimal("4.5"), 2);
        assertEquals(7.5, form.getModel().getValue("fxyz_countqty"));
    }

    private static FormView salesBasis(DynamicObject bill, boolean saved) {
        DynamicObjectType.of("fxyz_salesbasis").fields("fxyz_maincontractno=fxyz_contractparameter");
        FormView form = new FormView("fxyz_salesbasis").plugin(new SalesBasisFormPlugin());
        // Saved bills are stored and opened by key. Otherwise the bill is passed in as a new,
        // unsaved form.
        return saved ? form.open(Store.save(bill).getPkValue()) : form.openPushed(bill);
    }

    @Test
    public void aNewSalesBasisTakesItsMainContractFromTheAuditedEnabledContractParameter() {
        record("fxyz_contractparameter", "fxyz_billno", "HT-1", "status", "C", "enable", "0", "number", "ZHT-0");
        DynamicObject main = record("fxyz_contractparameter", "fxyz_billno", "HT-1", "status", "C", "enable", "1", "number", "ZHT-1");
        DynamicObject basis = new DynamicObject("fxyz_salesbasis");
        basis.set("fxyz_basisbillno", "HT-1");
        // The new basis with bill number HT-1 is expected to get the enabled ZHT-1 parameter. A
        // saved basis, or an unmatched number HT-2, gets none.
        assertEquals(main.getPkValue(), ((DynamicObject) salesBasis(basis, false).getModel().getValue("fxyz_maincontractno")).getPkValue());

        DynamicObject saved = new DynamicObject("fxyz_salesbasis");
        saved.set("fxyz_basisbillno", "HT-1");
        assertNull(salesBasis(saved, true).getModel().getValue("fxyz_maincontractno"));
        DynamicObject other = new DynamicObject("fxyz_salesbasis");
        other.set("fxyz_basisbillno", "HT-2");
        assertNull(salesBasis(other, false).getModel().getValue("fxyz_maincontractno"));
    }

    @Test
    public void savingASalesBasisWritesThePriceDateAndPickupTexts() {
        DynamicObject basis = new DynamicObject("fxyz_salesbasis");
        basis.set("fxyz_latestprice", date(2026, 1, 31));
        // Price dates and monthly values: 31 Jan with 3000, 28 Feb with no value, and 30 Jun with
        // 3200.
        basis.set("fxyz_montha", "3000");
        basis.set("fxyz_latestpricea", date(2026, 2, 28));
        basis.set("fxyz_latestpricee", date(2026, 6, 30));
        basis.set("fxyz_monthg", "3200");
        DynamicObject ton = record("bd_measureunit", "name", "吨");
        row(basis, "fxyz_pick", "fxyz_pickstat", date(2026, 1, 1), "fxyz_pickend", date(2026, 1, 31), "fxyz_pickqty", new BigDecimal("100"), "fxyz_pickunit", ton);
        // The middle pickup row has no unit. In the expected pickup text it adds nothing, while
        // the first row gives both a start and an end-with-quantity clause.
        row(basis, "fxyz_pick", "fxyz_pickstat", date(2026, 2, 1), "fxyz_pickend", date(2026, 2, 28), "fxyz_pickqty", new BigDecimal("80"));
        row(basis, "fxyz_pick", "fxyz_pickstat", date(2026, 3, 1), "fxyz_pickend", date(2026, 3, 31), "fxyz_pickqty", new BigDecimal("50"), "fxyz_pickunit", ton);
        FormView form = salesBasis(basis, true);

        assertTrue(form.clickItem("tbmain", "bar_save", "save"));
        // Only dates paired with a value (3000 and 3200) appear in the price text, but all three
        // dates appear in the date text. The text is in the order 31 Jan, 28 Feb, 30 Jun.
        assertEquals("2026年01月31日前作价3000月提货单价,2026年06月30日前作价3200月提货单价,", form.getModel().getValue("fxyz_thetime"));
        assertEquals("2026年01月31日前;2026年02月28日前;2026年06月30日前;", form.getModel().getValue("fxyz_thedate"));
        // Quantities are expected printed as doubles (`100.0`, `50.0`) followed by the unit name.
        // The last row reads "from to" both dates.
        assertEquals("需方于2026年01月01日开始提货;2026年01月31日前提完100.0吨;2026年03月01日至2026年03月31日提完50.0吨;",
                form.getModel().getValue("fxyz_pickuptime"));
    }

    @Test
    public void attachmentPreviewListsTheBillsAttachmentsAndOpensTheTappedOne() {
        Object pk = record("fxyz_purchaseorder", "billno", "CG-1").getPkValue();
        attach("fxyz_purchaseorder", pk, "contract", null);
        attach("fxyz_purchaseorder", pk, "invoice", null);
        FormView bill = new FormView("fxyz_purchaseorder").control(new Label("fxyz_attachment_preview"))
                .plugin(new ContractManagerMobPlugin()).open(pk);
        // Tapping the label is expected to show a modal mobile preview form that names the panel
        // key `attachmentpanel` as its `attachment_control` param.
        bill.clickLabel("fxyz_attachment_preview");
        MobileFormShowParameter shown = (MobileFormShowParameter) bill.shownForms.get(0);
        assertEquals("fxyz_attachment_preview", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("attachmentpanel", shown.getCustomParam("attachment_control"));

        FormView preview = preview(shown);
        // Rows follow attachment order, so row 1 is the invoice, and clicking it opens its preview
        // URL.
        assertEquals(2, preview.getModel().getEntryEntity("fxyz_entryentity").size());
        assertEquals("invoice.pdf", preview.getModel().getValue("fxyz_file_name", 1));
        preview.<EntryGrid>getControl("fxyz_entryentity").clickRow(1);
        assertEquals(Collections.singletonList("/preview/invoice"), preview.openedUrls);
    }

    private static FormView preview(FormShowParameter shown) {
        // The preview entry's two fields are declared before the form opens so that the plug-in
        // can fill name and URL.
        DynamicObjectType.of("fxyz_attachment_preview").entry("fxyz_entryentity", "fxyz_file_name", "fxyz_file_url");
        return new FormView(shown).control(new EntryGrid("fxyz_entryentity")).plugin(new MobilePreviewAttchFilePlugin()).open();
    }

    @Test
    public void attachmentPreviewOfABillWithoutAttachmentsIsEmpty() {
        Object pk = record("fxyz_purchaseorder", "billno", "CG-2").getPkValue();
        FormView bill = new FormView("fxyz_purchaseorder").control(new Label("fxyz_attachment_preview"))
                .plugin(new ContractManagerMobPlugin()).open(pk);
        bill.clickLabel("fxyz_attachment_preview");
        // A bill with no attachments still shows the preview form, with no rows.
        assertTrue(preview(bill.shownForms.get(0)).getModel().getEntryEntity("fxyz_entryentity").isEmpty());
    }
}
