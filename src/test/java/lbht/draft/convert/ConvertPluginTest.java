/*
 * Runs each conversion plugin through Host.push on a stored source bill and checks the target it
 * produces. Every source from source() has the same contract number, name, amount and two
 * attachments, so the tests differ only in entity, status and the extra fields passed in. The
 * checks cover header mapping, party rows, how status carries over, and whether attachments are
 * copied with new uids or bound with the source's uids.
 */
package lbht.draft.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static lbht.Records.record;
import static lbht.Records.row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.standin.Host;
import kd.bos.standin.Store;

public class ConvertPluginTest {

    /**
     * Target entity of most pushes. The A and B pushes target fxyz_tenant instead, and the sale
     * basis push targets fxyz_pointofsale.
     */
    private static final String LEDGER = "fxyz_contractparameter";

    @Before
    public void setUp() {
        // Empties the Store before each test, so records saved by one test are not found by the
        // next.
        Store.reset();
    }

    /** A stored source bill with a contract number, a status and two attachments. */
    private static DynamicObject source(String entity, String status, Object... more) {
        DynamicObject bill = record(entity, "billno", "CG-001", "fxyz_contractno", "HT-001", "fxyz_contractname", "年度采购",
                "fxyz_totalamount", new BigDecimal("1000"), "fxyz_status", status);
        // Extra fields come as key and value pairs. A reference field given a record keeps that
        // record.
        for (int i = 0; i < more.length; i += 2) {
            bill.set((String) more[i], more[i + 1]);
        }
        // Each attachment gets a uid equal to its name, which attachmentNames uses to tell a bound
        // attachment from a copy. Attachments are filed under the bill's id as it stands before
        // the save.
        for (String name : new String[]{"合同.pdf", "附件.docx"}) {
            Map<String, Object> attachment = new HashMap<>();
            attachment.put("uid", name);
            attachment.put("name", name);
            attachment.put("url", "/files/" + name);
            Store.addAttachment(entity, bill.getPkValue(), "attachmentpanel", attachment);
        }
        return Store.save(bill);
    }

    private static DynamicObject push(AbstractConvertPlugIn plugin, DynamicObject source, String target) {
        // Pushes the single source id and keeps the first target.
        return Host.push(plugin, source.getDataEntityType().getName(), target, source.getPkValue()).get(0);
    }

    private static List<String> attachmentNames(DynamicObject target) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> attachment : AttachmentServiceHelper.getAttachments(
                target.getDataEntityType().getName(), target.getPkValue(), "fxyz_attachmentpanelap")) {
            // An attachment whose uid still equals its name shares the source's id and reads
            // "(bound)". One with a new uid reads "(copy)", for example "合同.pdf (copy)".
            names.add(attachment.get("name") + (attachment.get("uid").equals(attachment.get("name")) ? " (bound)" : " (copy)"));
        }
        return names;
    }

    private static DynamicObject subject() {
        // Holds every party field that the batch, A and B conversions read, each with a distinct
        // value so a mix-up shows.
        return record("fxyz_subject", "name", "本公司", "fxyz_address", "北京", "fxyz_legalpersona", "张三", "fxyz_authorpersona", "李四",
                "fxyz_bank", "工行", "fxyz_accounta", "6222", "fxyz_codes", "91110", "fxyz_phone", "010");
    }

    @Test
    public void purBillConvertFillsHeaderPartiesStatusAndCopiesAttachments() {
        DynamicObject main = record("fxyz_contractparameter", "fxyz_maincontract", "ZHT-100");
        DynamicObject category = record("fxyz_contractcategory", "name", "采购");
        // Main contract and category are references. The conversion writes the main contract's
        // fxyz_maincontract text and the category's id, not the records themselves.
        DynamicObject source = source("fxyz_purchaseorder", "C", "fxyz_maincontractno", main, "fxyz_category", category);
        row(source, "fxyz_entryentity", "fxyz_side", "甲方", "fxyz_party", "供应商", "fxyz_addres", "上海", "fxyz_agent", "王五");
        Store.save(source);

        DynamicObject target = push(new PurBillConvertEvent(), source, LEDGER);
        // The contract number fills both name and fxyz_contractno, and fxyz_identification
        // receives the source entity's name.
        assertEquals("HT-001", target.get("name"));
        assertEquals("HT-001", target.get("fxyz_contractno"));
        assertEquals("年度采购", target.get("fxyz_contractname"));
        assertEquals("fxyz_purchaseorder", target.get("fxyz_identification"));
        assertEquals("CG-001", target.get("fxyz_billno"));
        assertEquals(new BigDecimal("1000"), target.get("fxyz_amount"));
        assertEquals("ZHT-100", target.get("fxyz_maincontract"));
        assertEquals(category.getPkValue(), target.get("fxyz_contractcategory"));
        // Entry fields are renamed: fxyz_side becomes fxyz_theside, fxyz_party becomes
        // fxyz_otherside, fxyz_addres becomes fxyz_address, and fxyz_agent becomes
        // fxyz_authorperson.
        DynamicObject party = target.getDynamicObjectCollection("fxyz_entryentity").get(0);
        assertEquals("甲方", party.get("fxyz_theside"));
        assertEquals("供应商", party.get("fxyz_otherside"));
        assertEquals("上海", party.get("fxyz_address"));
        assertEquals("王五", party.get("fxyz_authorperson"));
        assertEquals("C", target.get("fxyz_status"));
        // A non-null id shows the target was saved, not just built.
        assertNotNull(target.getPkValue());
        assertEquals("[合同.pdf (copy), 附件.docx (copy)]", attachmentNames(target).toString());
    }

    @Test
    public void purBillConvertKeepsNoStatusOfARescindContractAndEmptyReferencesGiveEmptyText() {
        // A rescind contract passes on no status even when its own status is C. With no main
        // contract or category set, those fields read an empty string rather than null.
        DynamicObject target = push(new PurBillConvertEvent(), source("fxyz_rescindcontract", "C"), LEDGER);
        assertNull(target.get("fxyz_status"));
        assertEquals("", target.get("fxyz_maincontract"));
        assertEquals("", target.get("fxyz_contractcategory"));
    }

    @Test
    public void purBillMuiltConvertAuditsTheTargetOfAChangedOrUnauditedSource() {
        // For an unaudited source, status A becomes C on the target and on the stored source
        // alike.
        DynamicObject saved = source("fxyz_purchaseorder", "A");
        DynamicObject target = push(new PurBillMuiltConvertEvent(), saved, LEDGER);
        assertEquals("C", target.get("fxyz_status"));
        assertEquals("C", Store.find("fxyz_purchaseorder", saved.getPkValue()).get("fxyz_status"));
        assertEquals("HT-001", target.get("fxyz_contractno"));
        assertEquals("[合同.pdf (copy), 附件.docx (copy)]", attachmentNames(target).toString());

        // A rescind source flagged fxyz_ischange is audited to C. Without the flag, its status is
        // dropped, as with PurBillConvertEvent.
        assertEquals("C", push(new PurBillMuiltConvertEvent(), source("fxyz_rescindcontract", "C", "fxyz_ischange", true), LEDGER)
                .get("fxyz_status"));
        assertNull(push(new PurBillMuiltConvertEvent(), source("fxyz_rescindcontract", "C"), LEDGER).get("fxyz_status"));
        // An already audited source keeps D on both the target and the stored source.
        DynamicObject audited = source("fxyz_purchaseorder", "D");
        assertEquals("D", push(new PurBillMuiltConvertEvent(), audited, LEDGER).get("fxyz_status"));
        assertEquals("D", Store.find("fxyz_purchaseorder", audited.getPkValue()).get("fxyz_status"));
    }

    @Test
    public void purBatchConvertPutsTheSubjectAsPartyAThenTheOppositeParties() {
        // Two audited, enabled side records. Row 0 must refer to the 甲方 record, while the opposite
        // body row names its side only as text.
        DynamicObject sideA = record("fxyz_side", "name", "甲方", "status", "C", "enable", "1");
        record("fxyz_side", "name", "乙方", "status", "C", "enable", "1");
        DynamicObject source = source("fxyz_purcontractpush", "B", "fxyz_contractsubject", subject());
        row(source, "fxyz_oppositebody", "fxyz_theside", "乙方", "fxyz_partya", "供应商", "fxyz_addressa", "上海", "fxyz_banka", "农行");
        Store.save(source);

        // Row 0 is party A built from the contract subject, with legal person and account read
        // from fxyz_legalpersona and fxyz_accounta. Row 1 comes from the opposite body's
        // fxyz_partya and fxyz_banka.
        DynamicObject target = push(new PurBatchBillConvertEvent(), source, LEDGER);
        assertEquals("HT-001", target.get("fxyz_contractno"));
        // Status B is copied as it is.
        assertEquals("B", target.get("fxyz_status"));
        DynamicObjectCollection parties = target.getDynamicObjectCollection("fxyz_entryentity");
        assertEquals(2, parties.size());
        assertEquals(sideA.getPkValue(), parties.get(0).getDynamicObject("fxyz_theside").getPkValue());
        assertEquals("本公司", parties.get(0).getDynamicObject("fxyz_otherside").get("name"));
        assertEquals("张三", parties.get(0).get("fxyz_legalperson"));
        assertEquals("6222", parties.get(0).get("fxyz_account"));
        assertEquals("供应商", parties.get(1).get("fxyz_otherside"));
        assertEquals("农行", parties.get(1).get("fxyz_bank"));
        assertEquals("[合同.pdf (copy), 附件.docx (copy)]", attachmentNames(target).toString());
    }

    @Test
    public void purBatchConvertLeavesPartyASideEmptyWithoutAnAuditedEnabledSide() {
        // The only side record is disabled, so row 0 is still built from the subject but its
        // fxyz_theside stays null.
        record("fxyz_side", "name", "甲方", "status", "C", "enable", "0");
        DynamicObject target = push(new PurBatchBillConvertEvent(), source("fxyz_purcontractpush", "C", "fxyz_contractsubject", subject()), LEDGER);
        assertNull(target.getDynamicObjectCollection("fxyz_entryentity").get(0).get("fxyz_theside"));
    }

    @Test
    public void aPurPushFillsPartyAFromTheContractSubject() {
        DynamicObject subject = subject();
        // Party A takes the subject's id and its address, bank and account.
        DynamicObject target = push(new APurPushBillConvertEvent(), source("fxyz_purchaseorder", "C", "fxyz_contractsubject", subject), "fxyz_tenant");
        assertEquals(subject.getPkValue(), target.get("fxyz_partya"));
        assertEquals("北京", target.get("fxyz_addressa"));
        assertEquals("工行", target.get("fxyz_banka"));
        assertEquals("6222", target.get("fxyz_accounta"));
        assertEquals("[合同.pdf (copy), 附件.docx (copy)]", attachmentNames(target).toString());
    }

    @Test
    public void bPurPushFillsPartyBFromTheContractSubject() {
        DynamicObject subject = subject();
        DynamicObject target = push(new BPurPushBillConvertEvent(), source("fxyz_salecontract", "C", "fxyz_contractsubject", subject), "fxyz_tenant");
        // Party B takes the subject's id, legal person and phone, and party A is left unset.
        assertEquals(subject.getPkValue(), target.get("fxyz_partyb"));
        assertEquals("张三", target.get("fxyz_legalpersonb"));
        assertEquals("010", target.get("fxyz_phoneb"));
        assertNull(target.get("fxyz_partya"));
        assertEquals("[合同.pdf (copy), 附件.docx (copy)]", attachmentNames(target).toString());
    }

    @Test
    public void contractAttachmentPushBindsTheSourceAttachments() {
        // Attachments read "(bound)" because the target carries the source's uids rather than new
        // copies.
        DynamicObject target = push(new ContractAttachmentPushPlugin(), source("fxyz_purchaseorder", "C"), LEDGER);
        assertNotNull(target.getPkValue());
        assertEquals("[合同.pdf (bound), 附件.docx (bound)]", attachmentNames(target).toString());
    }

    @Test
    public void saleBasisConvertNumbersEachPushOfTheSameSource() {
        DynamicObject source = record("fxyz_salesbasis", "billno", "XS-1", "fxyz_contractno", "XS-HT");
        List<String> numbers = new ArrayList<>();
        // Ten pushes of one source. Each target has fxyz_masterslave "1" and a number made of the
        // source's number, a dash and a two-digit count, so the 9th push gives XS-HT-09 and the
        // 10th XS-HT-10.
        for (int i = 0; i < 10; i++) {
            DynamicObject target = push(new SaleBasisBillConvertEvent(), source, "fxyz_pointofsale");
            assertEquals("1", target.get("fxyz_masterslave"));
            numbers.add((String) target.get("fxyz_contractno"));
        }
        // The count is zero-padded to two digits and keeps that width when it passes 9.
        assertEquals("XS-HT-01", numbers.get(0));
        assertEquals("XS-HT-02", numbers.get(1));
        assertEquals("XS-HT-09", numbers.get(8));
        assertEquals("XS-HT-10", numbers.get(9));
    }
}
