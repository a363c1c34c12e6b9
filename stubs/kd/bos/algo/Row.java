// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String alias) {
        Object v = values.get(alias);
        return v == null ? null : String.valueOf(v);
    }
}
