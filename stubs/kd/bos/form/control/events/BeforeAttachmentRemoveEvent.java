// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.Map;

public class BeforeAttachmentRemoveEvent extends EventObject {

    private final Map<String, Object> attachment;
    private boolean cancel;

    public BeforeAttachmentRemoveEvent(Object source, Map<String, Object> attachment) {
        super(source);
        this.attachment = attachment;
    }

    public Map<String, Object> getAttachemnt() {
        return attachment;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
