// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.servicehelper.botp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.standin.Store;

public class BFTrackerServiceHelper {

    /** The ids of the bills that earlier pushes made from these source bills, by target entity. */
    public static Map<String, HashSet<Long>> findTargetBills(String srcEntityNumber, Long[] srcBillIds) {
        Map<String, HashSet<Long>> targets = new HashMap<>();
        for (String[] link : Store.links()) {
            if (link[0].equals(srcEntityNumber) && Arrays.asList(srcBillIds).contains(Long.valueOf(link[1]))) {
                targets.computeIfAbsent(link[2], k -> new HashSet<>()).add(Long.valueOf(link[3]));
            }
        }
        return targets;
    }
}
