// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.AfterOperationArgs;

/**
 * The base of operation plug-ins: the host calls its event methods, which do nothing here.
 */
public class AbstractOperationServicePlugIn {

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
