// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class PreparePropertysEventArgs {

    private final List<String> fieldKeys = new ArrayList<>();

    /** The fields the operation loads; a plug-in adds the ones it reads. */
    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
