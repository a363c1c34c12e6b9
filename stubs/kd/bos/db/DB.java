// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {

    private static final AtomicLong NEXT = new AtomicLong(1_000_000_000_000L);

    /** A new id on every call. */
    public static long genGlobalLongId() {
        return NEXT.incrementAndGet();
    }
}
