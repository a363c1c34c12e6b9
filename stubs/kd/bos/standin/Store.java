// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;

/**
 * The host's data kept in memory: records per entity, attachments per bill and panel, the links
 * that pushes recorded and the calls made to the integration-flow server.
 */
public final class Store {

    private static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> ATTACHMENTS = new HashMap<>();
    private static final List<String[]> LINKS = new ArrayList<>();
    private static final List<FlowCall> FLOW_CALLS = new ArrayList<>();

    private Store() {
    }

    /** Empties the store and the declared entity types. */
    public static void reset() {
        RECORDS.clear();
        ATTACHMENTS.clear();
        LINKS.clear();
        FLOW_CALLS.clear();
        DynamicObjectType.clear();
    }

    /** Saves a copy of the record, replacing the one with the same id; gives it an id if it has none. */
    public static DynamicObject save(DynamicObject record) {
        if (record.getPkValue() == null) {
            record.set("id", DB.genGlobalLongId());
        }
        List<DynamicObject> list = RECORDS.computeIfAbsent(record.getDataEntityType().getName(), k -> new ArrayList<>());
        DynamicObject copy = record.copy();
        for (int i = 0; i < list.size(); i++) {
            if (samePk(list.get(i).getPkValue(), record.getPkValue())) {
                list.set(i, copy);
                return record;
            }
        }
        list.add(copy);
        return record;
    }

    /** A copy of the record with this id, given as a number or its text, or null. */
    public static DynamicObject find(String entity, Object pk) {
        for (DynamicObject record : RECORDS.getOrDefault(entity, new ArrayList<>())) {
            if (samePk(record.getPkValue(), pk)) {
                return record.copy();
            }
        }
        return null;
    }

    /** Copies of the records that match every filter, in the order they were stored. */
    public static List<DynamicObject> query(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : RECORDS.getOrDefault(entity, new ArrayList<>())) {
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match &= filter.matches(record);
            }
            if (match) {
                result.add(record.copy());
            }
        }
        return result;
    }

    private static boolean samePk(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** The live list of attachments stored for a bill's panel. */
    public static List<Map<String, Object>> attachments(String formId, Object pk, String panel) {
        return ATTACHMENTS.computeIfAbsent(formId + "|" + pk + "|" + panel, k -> new ArrayList<>());
    }

    /** Stores an attachment (uid, name, url, previewurl, description, ...) for a bill's panel. */
    public static void addAttachment(String formId, Object pk, String panel, Map<String, Object> attachment) {
        attachments(formId, pk, panel).add(new LinkedHashMap<>(attachment));
    }

    /** Records that a push made the target bill from the source bill. */
    public static void link(String srcEntity, Object srcId, String tgtEntity, Object tgtId) {
        LINKS.add(new String[]{srcEntity, String.valueOf(srcId), tgtEntity, String.valueOf(tgtId)});
    }

    /** The recorded links, each {source entity, source id, target entity, target id}. */
    public static List<String[]> links() {
        return LINKS;
    }

    /** The calls made to the integration-flow server, in order. */
    public static List<FlowCall> flowCalls() {
        return FLOW_CALLS;
    }
}
