// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form;

/**
 * Names the plug-in told, with this action id, when a shown form closes.
 */
public class CloseCallBack {

    private final Object plugin;
    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public Object getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
