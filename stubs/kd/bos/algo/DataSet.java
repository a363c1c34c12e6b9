// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row> {

    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    /** The rows are held in memory: there is nothing to release. */
    public void close() {
    }
}
