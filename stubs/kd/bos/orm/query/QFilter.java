// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition "property = value", the property possibly a dotted path; and() joins more
 * conditions into this one.
 */
public class QFilter {

    private final String property;
    private final Object value;
    private final List<QFilter> nested = new ArrayList<>();

    public QFilter(String property, String op, Object value) {
        if (!QCP.equals.equals(op)) {
            throw new UnsupportedOperationException("stand-in supports only '=': " + op);
        }
        this.property = property;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        nested.add(other);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether the record meets this condition and every joined one. */
    public boolean matches(DynamicObject record) {
        Object actual = record.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        boolean match = actual == null ? value == null : value != null && String.valueOf(actual).equals(String.valueOf(value));
        for (QFilter other : nested) {
            match &= other.matches(record);
        }
        return match;
    }
}
