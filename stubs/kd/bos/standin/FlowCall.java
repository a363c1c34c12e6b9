// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * One call to the integration-flow server: the method, the flow and its inputs.
 */
public final class FlowCall {

    public final String method;
    public final String flow;
    public final List<Object> inputs;

    public FlowCall(String method, String flow, List<?> inputs) {
        this.method = method;
        this.flow = flow;
        this.inputs = new ArrayList<>(inputs);
    }

    /** For example "start JCYG_contract_information_sync [fxyz_adrental, HT-1]". */
    @Override
    public String toString() {
        return method + " " + flow + " " + inputs;
    }
}
