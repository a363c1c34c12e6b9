// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class QueryServiceHelper {

    public static boolean exists(String entity, QFilter[] filters) {
        return !Store.query(entity, filters).isEmpty();
    }

    /**
     * One row per matching record, or per row of the entry that the selected paths go through;
     * each item "path alias" is read by its alias; rows are ordered by the order-by path.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        Map<String, String> aliases = new LinkedHashMap<>();
        String entry = null;
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            aliases.put(parts.length > 1 ? parts[1] : parts[0], parts[0]);
            if (parts[0].contains(".")) {
                entry = parts[0].substring(0, parts[0].indexOf('.'));
            }
        }
        // Only the first word of the order-by is kept, so a trailing desc is dropped and rows
        // always sort ascending, where a database query honours the direction.
        String orderPath = orderBy == null ? null : orderBy.trim().split("\\s+")[0];
        List<Object[]> rows = new ArrayList<>();
        for (DynamicObject record : Store.query(entity, filters)) {
            boolean throughEntry = entry != null && record.get(entry) instanceof DynamicObjectCollection;
            List<DynamicObject> sources = new ArrayList<>();
            if (throughEntry) {
                sources.addAll(record.getDynamicObjectCollection(entry));
            } else {
                sources.add(record);
            }
            for (DynamicObject source : sources) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, String> a : aliases.entrySet()) {
                    row.put(a.getKey(), read(record, source, entry, a.getValue()));
                }
                Object order = orderPath == null ? null : read(record, source, entry, orderPath);
                rows.add(new Object[]{order == null ? "" : String.valueOf(order), new Row(row)});
            }
        }
        // The sort keys are text, so 10 sorts before 9, where a database orders numbers by value.
        rows.sort(Comparator.comparing(r -> (String) r[0]));
        List<Row> result = new ArrayList<>();
        for (Object[] row : rows) {
            result.add((Row) row[1]);
        }
        return new DataSet(result);
    }

    private static Object read(DynamicObject record, DynamicObject source, String entry, String path) {
        return entry != null && source != record && path.startsWith(entry + ".")
                ? source.get(path.substring(entry.length() + 1)) : record.get(path);
    }
}
