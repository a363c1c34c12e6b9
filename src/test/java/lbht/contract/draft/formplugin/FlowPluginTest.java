/*
 * Checks which workflow calls each contract plug-in makes, by reading `Store.flowCalls()` as a
 * string after one action. Each entry reads `start` or `execute`, then a flow name and its
 * arguments. Form plug-ins are driven by clicking `tbmain` or list `toolbar` items, and operation
 * plug-ins through `Host.runOperation`. Every helper clears the recorded calls first, so "[]"
 * means the action started nothing.
 */
package lbht.contract.draft.formplugin;

import static org.junit.Assert.assertEquals;
import static lbht.Records.record;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.standin.FormView;
import kd.bos.standin.Host;
import kd.bos.standin.ListView;
import kd.bos.standin.Store;

public class FlowPluginTest {

    @Before
    public void setUp() {
        // Empties the store, including any recorded flow calls, before each case.
        Store.reset();
    }

    /** Stores a bill of the entity with the given key/value pairs and returns its id. */
    private static Object bill(String entity, Object... keyValues) {
        return record(entity, keyValues).getPkValue();
    }

    /** Opens the stored bill's form with the plug-in, clicks a tbmain item and gives the flow calls. */
    private static String click(String entity, Object pk, AbstractFormPlugin plugin, String item) {
        // Cleared before the form opens, so calls made while opening are counted along with those
        // of the click.
        Store.flowCalls().clear();
        new FormView(entity).plugin(plugin).open(pk).clickItem("tbmain", item, null);
        return Store.flowCalls().toString();
    }

    /**
     * Stores a change bill pointing at the given source entity, with contract number HT-7, then
     * clicks the item with `AlterFormPlugin`.
     */
    private static String alter(String sourceEntity, String item) {
        return click("fxyz_change", bill("fxyz_change", "fxyz_sourcebillentity", sourceEntity, "fxyz_contractno", "HT-7"),
                new AlterFormPlugin(), item);
    }

    @Test
    public void alterValidateStartsTheFlowOfTheSourceEntity() {
        // On validate, the rental source passes the contract number plus a second argument 2,
        // while the residential sync passes only the number. Purchase and null sources start
        // nothing.
        assertEquals("[start advertising_space_rental_business_contract_information_fluc [HT-7, 2]]", alter("fxyz_adrental", "fxyz_bizvalid"));
        assertEquals("[start Residential_property_contract_information_sync [HT-7]]", alter("fxyz_residentialproperty", "fxyz_bizvalid"));
        assertEquals("[]", alter("fxyz_purchaseorder", "fxyz_bizvalid"));
        assertEquals("[]", alter(null, "fxyz_bizvalid"));
    }

    @Test
    public void alterSubmitStartsOnlyRentalFlowsAndAuditStartsTheSyncFlow() {
        // On submit, only the rental source starts a flow. On audit, the sync flow gets the source
        // entity rather than `fxyz_change`.
        assertEquals("[start venue_rental_business_contract_information_fult [HT-7, 2]]", alter("fxyz_venuerental", "bar_submit"));
        assertEquals("[]", alter("fxyz_commercialproperty", "bar_submit"));
        assertEquals("[]", alter(null, "bar_submit"));
        assertEquals("[start JCYG_contract_information_sync [fxyz_commercialproperty, HT-7]]", alter("fxyz_commercialproperty", "bar_audit"));
    }

    @Test
    public void auditFormStartsTheSyncFlowOnAuditAndSubmitAndNewOnly() {
        Object pk = bill("fxyz_purchaseorder", "fxyz_contractno", "HT-1");
        String sync = "[start JCYG_contract_information_sync [fxyz_purchaseorder, HT-1]]";
        // Audit and submit-and-new start the same sync call, and save starts none.
        assertEquals(sync, click("fxyz_purchaseorder", pk, new AuditFormPlugin(), "bar_audit"));
        assertEquals(sync, click("fxyz_purchaseorder", pk, new AuditFormPlugin(), "bar_submitandnew"));
        assertEquals("[]", click("fxyz_purchaseorder", pk, new AuditFormPlugin(), "bar_save"));
    }

    @Test
    public void unauditStartsTheSyncFlowThenTheRentalFlow() {
        Object rental = bill("fxyz_communicationbusines", "fxyz_contractno", "HT-2");
        // Unaudit is expected to start the sync first, then the rental flow with only the contract
        // number. A non-rental bill gets just the sync, and an audit click on this plug-in starts
        // nothing.
        assertEquals("[start JCYG_contract_information_sync [fxyz_communicationbusines, HT-2], "
                        + "start communication_business_contract_information_fult [HT-2]]",
                click("fxyz_communicationbusines", rental, new UnauditFormPlugin(), "bar_unaudit"));
        assertEquals("[]", click("fxyz_communicationbusines", rental, new UnauditFormPlugin(), "bar_audit"));
        Object other = bill("fxyz_purchaseorder", "fxyz_contractno", "HT-3");
        assertEquals("[start JCYG_contract_information_sync [fxyz_purchaseorder, HT-3]]",
                click("fxyz_purchaseorder", other, new UnauditFormPlugin(), "bar_unaudit"));
    }

    @Test
    public void unsubmitStartsTheSyncFlowThenTheRentalFlow() {
        Object rental = bill("fxyz_adrental", "fxyz_contractno", "HT-4");
        assertEquals("[start JCYG_contract_information_sync [fxyz_adrental, HT-4], "
                        + "start advertising_space_rental_business_contract_information_fluc [HT-4]]",
                click("fxyz_adrental", rental, new UnsubmitFormPlugin(), "bar_unsubmit"));
    }

    /**
     * Every selected key is marked status A, then `tblsubmit` is clicked with operation key
     * `submit`.
     */
    private static String submitList(String entity, Object... selected) {
        Store.flowCalls().clear();
        ListView list = new ListView(entity);
        for (Object pk : selected) {
            list.select(pk, "A");
        }
        list.plugin(new SubmitListPlugin()).open().clickItem("toolbar", "tblsubmit", "submit");
        return Store.flowCalls().toString();
    }

    @Test
    public void submitListStartsTheFirstSelectedBillsRentalFlow() {
        Object first = bill("fxyz_venuerental", "fxyz_contractno", "HT-5");
        Object second = bill("fxyz_venuerental", "fxyz_contractno", "HT-6");
        // With two selected bills, only the first one's number is sent, with second argument 1. No
        // selection, or a purchase bill, starts nothing.
        assertEquals("[start venue_rental_business_contract_information_fult [HT-5, 1]]", submitList("fxyz_venuerental", first, second));
        assertEquals("[]", submitList("fxyz_venuerental"));
        assertEquals("[]", submitList("fxyz_purchaseorder", bill("fxyz_purchaseorder", "fxyz_contractno", "HT-8")));
    }

    private static String operate(AbstractOperationServicePlugIn plugin, String key, String entity, Object... pks) {
        Store.flowCalls().clear();
        // Runs the operation plug-in for the given operation key over the stored bills of the
        // entity, in the order the keys are given.
        Host.runOperation(plugin, key, entity, pks);
        return Store.flowCalls().toString();
    }

    @Test
    public void auditOperationSendsEachBillsContractNumForTerminationsAndContractNoOtherwise() {
        // Each bill carries both `fxyz_contractno` (HT-9) and `fxyz_contractnum` (HT-10).
        // Termination entities are expected to send HT-10 to the change flow, and a purchase order
        // sends HT-9 to the sync flow.
        Object[] fields = {"fxyz_contractno", "HT-9", "fxyz_contractnum", "HT-10"};
        assertEquals("[start contract_change_jcyg [fxyz_termagree, HT-10]]",
                operate(new AuditOperationPlugin(), "audit", "fxyz_termagree", bill("fxyz_termagree", fields)));
        assertEquals("[start JCYG_contract_information_sync [fxyz_purchaseorder, HT-9]]",
                operate(new AuditOperationPlugin(), "audit", "fxyz_purchaseorder", bill("fxyz_purchaseorder", fields)));
        // Two relief bills give two calls in key order. The second bill has only
        // `fxyz_contractnum` HT-12.
        assertEquals("[start contract_change_jcyg [fxyz_relievecon, HT-10], start contract_change_jcyg [fxyz_relievecon, HT-12]]",
                operate(new AuditOperationPlugin(), "audit", "fxyz_relievecon", bill("fxyz_relievecon", fields),
                        bill("fxyz_relievecon", "fxyz_contractnum", "HT-12")));
    }

    @Test
    public void jcygAlterStartsTheChangeFlowForEachBill() {
        // The change flow starts on both save and audit, once per bill, with no check of the
        // operation key.
        assertEquals("[start contract_change_jcyg [fxyz_purchaseorder, HT-11]]",
                operate(new JCYGAlterPlugin(), "save", "fxyz_purchaseorder", bill("fxyz_purchaseorder", "fxyz_contractno", "HT-11")));
        assertEquals("[start contract_change_jcyg [fxyz_purchaseorder, HT-11], start contract_change_jcyg [fxyz_purchaseorder, HT-12]]",
                operate(new JCYGAlterPlugin(), "audit", "fxyz_purchaseorder", bill("fxyz_purchaseorder", "fxyz_contractno", "HT-11"),
                        bill("fxyz_purchaseorder", "fxyz_contractno", "HT-12")));
    }

    @Test
    public void auditSysSyncExecutesTheChangeFlowForRegisteredBillsOnAuditOnly() {
        // The contract type links `fxyz_salecontract` through its metadata record, and the change
        // model maps that entity to `fxyz_salecontract_src`. The expected call therefore names the
        // source entity.
        DynamicObject metadata = new DynamicObject("bos_entityobject");
        metadata.set("number", "fxyz_salecontract");
        bill("fxyz_contracttype", "fxyz_metadatacode", Store.save(metadata));
        DynamicObject source = new DynamicObject("bos_entityobject");
        source.set("number", "fxyz_salecontract_src");
        bill("fxyz_changemodel", "fxyz_xbill", metadata, "fxyz_srcbill", source);

        Object registered = bill("fxyz_salecontract", "fxyz_contractno", "HT-12");
        // A registered bill on audit gets an `execute` call, not a `start`. Submit, or an entity
        // with no contract-type record, gets none.
        assertEquals("[execute contract_change_jcyg [fxyz_salecontract_src, HT-12]]",
                operate(new AuditSysSyncPlugin(), "audit", "fxyz_salecontract", registered));
        assertEquals("[]", operate(new AuditSysSyncPlugin(), "submit", "fxyz_salecontract", registered));
        assertEquals("[]", operate(new AuditSysSyncPlugin(), "audit", "fxyz_purchaseorder", bill("fxyz_purchaseorder", "fxyz_contractno", "HT-13")));
    }
}
