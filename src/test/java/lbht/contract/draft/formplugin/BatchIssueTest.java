/*
 * Drives three contract plug-ins through the host's list and form views and checks their effects
 * on stored records. `ContractBatchBillListPlugin` handles the `fxyz_bulkadd` list button. The
 * `BillShowParameter` it shows is opened with `ContractBatchAssignBillPlugin`, which copies the
 * selected draft into the push form and checks its opposite parties on save and submit.
 * `AssignmentFormPlugin` fills a contract draft when a main contract is chosen. Helpers seed
 * drafts, main contracts and category bills through `Records` and `Store`. Each case builds its
 * own forms, and the store is emptied before each one.
 */
package lbht.contract.draft.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lbht.Records.record;
import static lbht.Records.row;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
import kd.bos.standin.FormView;
import kd.bos.standin.ListView;
import kd.bos.standin.Store;

public class BatchIssueTest {

    @Before
    public void setUp() {
        // Empties the store so that lookups by bill number and every `get(0)` see only this case's
        // records.
        Store.reset();
    }

    /** An audited contract draft with a row in every entry, and its audited, enabled main contract. */
    private static Object draft(String entity) {
        // The draft is built unsaved so that entry rows can be added before the single
        // `Store.save` below.
        DynamicObject draft = new DynamicObject(entity);
        draft.set("billno", "HT-001");
        draft.set("org", record("bos_org", "name", "工厂"));
        draft.set("fxyz_contractname", "年度合同");
        // Purchase and sales quantities are given different values, 10 and 20. The purchase push
        // is expected to keep only `fxyz_qty` and the sales push only `fxyz_qtys`, so the values
        // show which field was copied.
        row(draft, "fxyz_bdw", "fxyz_materialname", "玉米", "fxyz_qty", new BigDecimal("10"), "fxyz_qtys", new BigDecimal("20"));
        row(draft, "fxyz_thetemplatentry", "fxyz_column", "预付款", "fxyz_amountpayable", new BigDecimal("100"));
        row(draft, "fxyz_qualitystaentry", "fxyz_qualitystandard", "水分", "fxyz_value", "14");
        row(draft, "fxyz_pick", "fxyz_pickqty", new BigDecimal("5"));
        row(draft, "fxyz_deentry", "fxyz_matname", "玉米", "fxyz_deliverys", "2026-12-31");
        // Saving gives the draft its primary key. `row` only adds to the in-memory entry
        // collection, so the rows are stored with this save.
        Store.save(draft);
        // Two audited parameters share bill number HT-001. The disabled one, ZHT-0, is stored
        // first, so a lookup that ignored `enable` and took the first match would give ZHT-0 and
        // fail the ZHT-1 expectation later.
        record("fxyz_contractparameter", "fxyz_billno", "HT-001", "status", "C", "enable", "0", "number", "ZHT-0");
        record("fxyz_contractparameter", "fxyz_billno", "HT-001", "status", "C", "enable", "1", "number", "ZHT-1");
        return draft.getPkValue();
    }

    /**
     * Arguments come in pairs of primary key and bill status, each selecting one list row. An odd
     * count throws `ArrayIndexOutOfBoundsException` when the missing status is read.
     */
    private static ListView list(String entity, Object... pkAndStatus) {
        ListView list = new ListView(entity);
        for (int i = 0; i < pkAndStatus.length; i += 2) {
            list.select(pkAndStatus[i], (String) pkAndStatus[i + 1]);
        }
        // The `billlistap` control is registered before `open` so that the refresh count can be
        // read from it after the push form closes.
        list.control(new BillList("billlistap")).plugin(new ContractBatchBillListPlugin()).open();
        return list;
    }

    private static FormView openShown(BillShowParameter shown) {
        // Declares on the shown form's entity that `fxyz_maincontractno` refers to
        // `fxyz_contractparameter`. This lets the copied main contract be read back as a record
        // with `getDynamicObject`.
        DynamicObjectType.of(shown.getFormId()).fields("fxyz_maincontractno=fxyz_contractparameter");
        return new FormView(shown).plugin(new ContractBatchAssignBillPlugin()).open();
    }

    @Test
    public void bulkAddShowsThePushFormWhichCopiesTheDraftAndRefreshesTheListWhenClosed() {
        // Expects the click to succeed and show one modal form in ADDNEW status, carrying the
        // source entity and draft key as the custom params `entityId` and `pkId`.
        Object pk = draft("fxyz_purchaseorder");
        ListView list = list("fxyz_purchaseorder", pk, "C");

        assertTrue(list.clickItem("toolbar", "fxyz_bulkadd", null));
        BillShowParameter shown = (BillShowParameter) list.shownForms.get(0);
        assertEquals("fxyz_purcontractpush", shown.getFormId());
        assertEquals("采购合同批量", shown.getCaption());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(OperationStatus.ADDNEW, shown.getStatus());
        assertEquals("fxyz_purchaseorder", shown.getCustomParam("entityId"));
        assertEquals(pk, shown.getCustomParam("pkId"));

        FormView push = openShown(shown);
        DynamicObject bill = push.getModel().getDataEntity(true);
        assertEquals("工厂", bill.getDynamicObject("org").getString("name"));
        assertEquals("年度合同", bill.getString("fxyz_contractname"));
        // ZHT-1 is expected because only it is both audited and enabled among the two seeded
        // parameters.
        assertEquals("ZHT-1", bill.getDynamicObject("fxyz_maincontractno").getString("number"));
        DynamicObject material = bill.getDynamicObjectCollection("fxyz_bdw").get(0);
        assertEquals("玉米", material.getString("fxyz_materialname"));
        assertEquals(new BigDecimal("10"), material.getBigDecimal("fxyz_qty"));
        assertNull(material.get("fxyz_qtys"));
        DynamicObject plan = bill.getDynamicObjectCollection("fxyz_plandocumententry").get(0);
        // The source entry `fxyz_thetemplatentry.fxyz_column` lands in
        // `fxyz_plandocumententry.fxyz_fxyzcolmn`, so the entry and field names differ between
        // draft and push form.
        assertEquals("预付款", plan.getString("fxyz_fxyzcolmn"));
        assertEquals(new BigDecimal("100"), plan.getBigDecimal("fxyz_amountpayable"));
        assertEquals("水分", bill.getDynamicObjectCollection("fxyz_qualitystaentry").get(0).getString("fxyz_qualitystandard"));
        assertEquals(new BigDecimal("5"), bill.getDynamicObjectCollection("fxyz_pick").get(0).getBigDecimal("fxyz_pickqty"));
        assertEquals("2026-12-31", bill.getDynamicObjectCollection("fxyz_deentry").get(0).getString("fxyz_deliverys"));

        // Closing the modal form is expected to refresh the bill list exactly once.
        list.close(shown);
        assertEquals(1, list.<BillList>getControl("billlistap").getRefreshCount());
    }

    @Test
    public void bulkAddOfASalesContractCopiesTheSalesFieldSet() {
        Object pk = draft("fxyz_salecontract");
        ListView list = list("fxyz_salecontract", pk, "C");
        assertTrue(list.clickItem("toolbar", "fxyz_bulkadd", null));
        BillShowParameter shown = (BillShowParameter) list.shownForms.get(0);
        assertEquals("fxyz_salescontractpush", shown.getFormId());
        assertEquals("销售合同批量", shown.getCaption());

        DynamicObject bill = openShown(shown).getModel().getDataEntity(true);
        DynamicObject material = bill.getDynamicObjectCollection("fxyz_bdw").get(0);
        assertEquals(new BigDecimal("20"), material.getBigDecimal("fxyz_qtys"));
        assertNull(material.get("fxyz_qty"));
        assertNull(bill.getDynamicObjectCollection("fxyz_deentry").get(0).get("fxyz_deliverys"));
    }

    @Test
    public void bulkAddRefusesNoRowRowsOfSeveralBillsAndAnUnauditedBill() {
        Object first = draft("fxyz_purchaseorder");
        Object second = record("fxyz_purchaseorder", "billno", "HT-002").getPkValue();
        for (ListView list : Arrays.asList(list("fxyz_purchaseorder"), list("fxyz_purchaseorder", first, "C", second, "C"))) {
            assertFalse(list.clickItem("toolbar", "fxyz_bulkadd", null));
            // Each list view is fresh, so a singleton list means a refused click raises exactly
            // one tip and shows no form.
            assertEquals(Collections.singletonList("请选择一条数据进行批量!"), list.tips);
            assertTrue(list.shownForms.isEmpty());
        }
        // A single selected row in status B passes the count check and is refused with the audit
        // tip instead.
        ListView unaudited = list("fxyz_purchaseorder", first, "B");
        assertFalse(unaudited.clickItem("toolbar", "fxyz_bulkadd", null));
        assertEquals(Collections.singletonList("请选择已审核数据!"), unaudited.tips);
        assertTrue(unaudited.shownForms.isEmpty());

        // The same key selected twice is expected to pass, so the count check works on distinct
        // bills rather than selected rows.
        assertTrue(list("fxyz_purchaseorder", first, "C", first, "C").clickItem("toolbar", "fxyz_bulkadd", null));
    }

    @Test
    public void pushFormOpenedWithoutADraftKeepsItsDefaults() {
        DynamicObject bill = new FormView("fxyz_purcontractpush").plugin(new ContractBatchAssignBillPlugin()).open()
                .getModel().getDataEntity(true);
        assertNull(bill.get("fxyz_contractname"));
        assertTrue(bill.getDynamicObjectCollection("fxyz_bdw").isEmpty());
    }

    /**
     * Sets the contract subject with the given flag, then adds one opposite-party row per vararg.
     * A null vararg leaves that row's `fxyz_partya` empty.
     */
    private static FormView pushForm(boolean subjectFlagged, Boolean... partiesFlagged) {
        FormView form = new FormView("fxyz_purcontractpush").plugin(new ContractBatchAssignBillPlugin()).open();
        form.getModel().setValue("fxyz_contractsubject", record("fxyz_subject", "fxyz_isthesubject", subjectFlagged));
        DynamicObjectCollection parties = form.getModel().getEntryEntity("fxyz_oppositebody");
        for (Boolean flagged : partiesFlagged) {
            parties.addNew().set("fxyz_partya", flagged == null ? null : record("fxyz_subject", "fxyz_isthesubject", flagged));
        }
        return form;
    }

    @Test
    public void saveAndSubmitNeedEveryOppositePartyToBeASigningSubject() {
        // One of two parties is unflagged and the subject is unflagged, so save is expected to
        // fail with one error. Audit is expected to go through, because the check covers only save
        // and submit.
        FormView unflagged = pushForm(false, true, false);
        assertFalse(unflagged.doOperation("save"));
        assertEquals(Collections.singletonList("选择的相对方都必须为签约主体！"), unflagged.errors);
        assertTrue(unflagged.doOperation("audit"));
        // A party row with no subject at all also fails submit.
        FormView empty = pushForm(false, true, null);
        assertFalse(empty.doOperation("submit"));

        assertTrue(pushForm(false, true, true).doOperation("submit"));
        // With the contract subject itself flagged, save is expected to pass even though its only
        // party is unflagged.
        assertTrue(pushForm(true, false).doOperation("save"));
    }

    /** The contract form with AssignmentFormPlugin, no main contract chosen yet. */
    private static FormView assignmentForm() {
        // Declares the draft's reference fields and its two entries. A `name=entity` item is a
        // reference to that entity, and a bare name is a plain value field.
        DynamicObjectType.of("fxyz_contractdraft")
                .fields("fxyz_maincontractno=fxyz_contractparameter", "fxyz_settlement=bd_settlementtype")
                .entry("fxyz_bdw", "fxyz_qty", "fxyz_material_code", "fxyz_materialname", "fxyz_price", "fxyz_rowrate",
                        "fxyz_totalamountield", "fxyz_unit=bd_measureunit")
                .entry("fxyz_entryentity", "fxyz_side=fxyz_side", "fxyz_is_from_jcyg", "fxyz_counterpart_name", "fxyz_party=fxyz_subject",
                        "fxyz_addres", "fxyz_legal", "fxyz_bank", "fxyz_agent", "fxyz_account", "fxyz_phone", "fxyz_codes");
        return new FormView("fxyz_contractdraft").plugin(new AssignmentFormPlugin()).open();
    }

    /** A contract form whose main contract's category bill is flagged (or not) as from JCYG. */
    private static FormView assignmentForm(boolean fromJcyg) {
        FormView form = assignmentForm();
        // The pk value, not the record, is set. A main contract whose identification is
        // `fxyz_engineeringservice` ties the form to that category bill.
        form.getModel().setValue("fxyz_maincontractno", mainContract("ZHT-1", "C-9", "fxyz_engineeringservice", fromJcyg).getPkValue());
        return form;
    }

    /**
     * Stores a main contract's parameter record with a material row and a 甲方 and a 乙方 row; given a
     * flag, also an engineering-service category bill with every term filled.
     */
    private static DynamicObject mainContract(String number, String contractNo, String identification, Boolean fromJcyg) {
        // `fxyz_identification` names the category entity, and `fxyz_contractno` is the key shared
        // with the category bill stored below.
        DynamicObject parameter = new DynamicObject("fxyz_contractparameter");
        parameter.set("number", number);
        parameter.set("fxyz_contractno", contractNo);
        parameter.set("fxyz_identification", identification);
        // One material row with quantity 10, price 5, amount 50 and a 吨 unit. The form is expected
        // to show the quantity as the string "10".
        row(parameter, "fxyz_entryentity1", "fxyz_materialnum", "M1", "fxyz_materialname", "钢材", "fxyz_qty", 10, "fxyz_price", 5,
                "fxyz_rowtax", "13%", "fxyz_amounttotal", 50, "fxyz_unit", record("bd_measureunit", "name", "吨"));
        // Exactly two party rows are added, 甲方 then 乙方. The assertions later rely on this order
        // and count.
        for (String side : new String[]{"甲方", "乙方"}) {
            row(parameter, "fxyz_entryentity", "fxyz_theside", record("fxyz_side", "name", side),
                    "fxyz_otherside", record("fxyz_subject", "name", side + "公司"), "fxyz_address", "地址", "fxyz_legalperson", "法人",
                    "fxyz_bank", "银行", "fxyz_authorperson", "代理人", "fxyz_account", "账号", "fxyz_phone", "电话", "fxyz_codes", "税号");
        }
        // A null flag stores no category bill. This is the "no category record" case used by the
        // tests below.
        if (fromJcyg != null) {
            record("fxyz_engineeringservice", "fxyz_contractno", contractNo, "fxyz_isjcyg", fromJcyg,
                    "fxyz_settlement", record("bd_settlementtype", "name", "电汇"), "fxyz_deliveryrange", "全国", "fxyz_payclause", "月结",
                    "fxyz_delidates", "2026-01-01", "fxyz_delidatee", "2026-12-31", "fxyz_trade_method", "直采", "fxyz_invoiceway", "专票",
                    "fxyz_totalamount", 1000);
        }
        // Saved last so that the rows added above are stored with the parameter.
        return Store.save(parameter);
    }

    @Test
    public void choosingAMainContractFromJcygFillsSettlementMaterialsPartiesAndTerms() {
        // With a JCYG category bill, the expected result is: settlement from the category bill,
        // the material row with its unit reference, both parties with only the 乙方 row marked as
        // from JCYG and its subject copied as both name and reference, the category terms, and
        // exactly one `tenant_update` operation.
        FormView form = assignmentForm(true);
        DynamicObject bill = form.getModel().getDataEntity(true);
        assertEquals("电汇", bill.getDynamicObject("fxyz_settlement").getString("name"));
        DynamicObject material = bill.getDynamicObjectCollection("fxyz_bdw").get(0);
        assertEquals("M1", material.getString("fxyz_material_code"));
        assertEquals("10", material.getString("fxyz_qty"));
        assertEquals("13%", material.getString("fxyz_rowrate"));
        assertEquals("吨", material.getDynamicObject("fxyz_unit").getString("name"));
        DynamicObjectCollection parties = bill.getDynamicObjectCollection("fxyz_entryentity");
        assertEquals(2, parties.size());
        assertEquals("甲方", parties.get(0).getDynamicObject("fxyz_side").getString("name"));
        assertFalse(parties.get(0).getBoolean("fxyz_is_from_jcyg"));
        assertTrue(parties.get(1).getBoolean("fxyz_is_from_jcyg"));
        assertEquals("乙方公司", parties.get(1).getString("fxyz_counterpart_name"));
        assertEquals("乙方公司", parties.get(1).getDynamicObject("fxyz_party").getString("name"));
        assertEquals("代理人", parties.get(1).getString("fxyz_agent"));
        assertEquals(Collections.singletonList("tenant_update"), form.operations);
        assertEquals("全国", bill.getString("fxyz_deliveryrange"));
        assertEquals("2026-12-31", bill.getString("fxyz_delidatee"));
        assertEquals("1000", bill.getString("fxyz_totalamount"));
    }

    @Test
    public void aMainContractNotFromJcygOrAClearedFieldLeavesTheFormAsItWas() {
        FormView form = assignmentForm(false);
        // Clearing the field after a non-JCYG contract must also leave everything untouched,
        // including no operation run.
        form.getModel().setValue("fxyz_maincontractno", null);
        DynamicObject bill = form.getModel().getDataEntity(true);
        assertNull(bill.get("fxyz_settlement"));
        assertTrue(bill.getDynamicObjectCollection("fxyz_bdw").isEmpty());
        assertTrue(form.operations.isEmpty());
        assertNull(bill.get("fxyz_deliveryrange"));
    }

    @Test
    public void aMainContractWithoutUsableParameterOrCategoryRecordLeavesTheFormAsItWas() {
        // Four main contracts that each lack something, set one after another on one form: an
        // unsaved parameter, a null identification, an identification naming no known entity, and
        // no category bill. The form must end as it began.
        FormView form = assignmentForm();
        DynamicObject unstored = new DynamicObject("fxyz_contractparameter");
        unstored.set("number", "ZHT-0");
        form.getModel().setValue("fxyz_maincontractno", unstored);
        form.getModel().setValue("fxyz_maincontractno", mainContract("ZHT-2", "C-2", null, true).getPkValue());
        form.getModel().setValue("fxyz_maincontractno", mainContract("ZHT-3", "C-3", "fxyz_unknown", true).getPkValue());
        form.getModel().setValue("fxyz_maincontractno", mainContract("ZHT-4", "C-4", "fxyz_engineeringservice", null).getPkValue());
        DynamicObject bill = form.getModel().getDataEntity(true);
        assertTrue(bill.getDynamicObjectCollection("fxyz_bdw").isEmpty());
        assertTrue(bill.getDynamicObjectCollection("fxyz_entryentity").isEmpty());
        assertTrue(form.operations.isEmpty());
        assertNull(bill.get("fxyz_deliveryrange"));
    }

    @Test
    public void choosingAnotherMainContractReplacesTheMaterialsAndPartiesOfTheFirst() {
        FormView form = assignmentForm(true);
        // A second JCYG contract is chosen. One material and two parties, not two and four, means
        // the entries are replaced rather than appended to.
        form.getModel().setValue("fxyz_maincontractno", mainContract("ZHT-2", "C-2", "fxyz_engineeringservice", true).getPkValue());
        DynamicObject bill = form.getModel().getDataEntity(true);
        assertEquals(1, bill.getDynamicObjectCollection("fxyz_bdw").size());
        assertEquals(2, bill.getDynamicObjectCollection("fxyz_entryentity").size());
    }

    @Test
    public void emptyOptionalFieldsOfTheMainContractAreCopiedAsEmpty() {
        FormView form = assignmentForm();
        DynamicObject parameter = mainContract("ZHT-2", "C-2", "fxyz_engineeringservice", null);
        // The 乙方 phone is cleared and the parameter re-saved. The category bill that follows
        // carries only the JCYG flag and a delivery range, so every other term is absent.
        parameter.getDynamicObjectCollection("fxyz_entryentity").get(1).set("fxyz_phone", null);
        Store.save(parameter);
        record("fxyz_engineeringservice", "fxyz_contractno", "C-2", "fxyz_isjcyg", true, "fxyz_deliveryrange", "全国");
        form.getModel().setValue("fxyz_maincontractno", parameter.getPkValue());
        DynamicObject bill = form.getModel().getDataEntity(true);
        // Empty source values are expected to come through as null, while set ones such as
        // `fxyz_codes` still copy. The missing trade method stays null.
        assertNull(bill.getDynamicObjectCollection("fxyz_entryentity").get(1).get("fxyz_phone"));
        assertEquals("税号", bill.getDynamicObjectCollection("fxyz_entryentity").get(1).get("fxyz_codes"));
        assertEquals("全国", bill.getString("fxyz_deliveryrange"));
        assertNull(bill.get("fxyz_trade_method"));
    }
}
