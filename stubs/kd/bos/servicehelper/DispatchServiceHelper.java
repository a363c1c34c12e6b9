// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.List;

import kd.bos.standin.FlowCall;
import kd.bos.standin.Store;

/**
 * Stands for the remote integration-flow server: each call is recorded, not run.
 */
public class DispatchServiceHelper {

    /** params[0] is the flow, params[1] its inputs; "execute" answers a map with an "output" map. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        Store.flowCalls().add(new FlowCall(methodName, (String) params[0], (List<?>) params[1]));
        HashMap<String, Object> result = new HashMap<>();
        result.put("output", new HashMap<String, Object>());
        return result;
    }
}
