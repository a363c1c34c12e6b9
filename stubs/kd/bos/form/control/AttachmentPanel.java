// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.BeforeAttachmentRemoveEvent;
import kd.bos.form.control.events.BeforeAttachmentRemoveListener;

/**
 * The panel that shows a bill's attachments.
 */
public class AttachmentPanel extends Control {

    private final List<BeforeAttachmentRemoveListener> beforeRemoveListeners = new ArrayList<>();
    private final List<Map<String, Object>> attachmentData = new ArrayList<>();

    public AttachmentPanel(String key) {
        super(key);
    }

    public void addBeforeRemoveListener(BeforeAttachmentRemoveListener listener) {
        beforeRemoveListeners.add(listener);
    }

    /** The attachments the panel shows now. */
    public List<Map<String, Object>> getAttachmentData() {
        return attachmentData;
    }

    /** A user's removal of the attachment with this uid: kept when a listener cancels. */
    public boolean remove(String uid) {
        for (Map<String, Object> attachment : new ArrayList<>(attachmentData)) {
            if (uid.equals(String.valueOf(attachment.get("uid")))) {
                BeforeAttachmentRemoveEvent event = new BeforeAttachmentRemoveEvent(this, attachment);
                for (BeforeAttachmentRemoveListener listener : new ArrayList<>(beforeRemoveListeners)) {
                    listener.beforeAttachmentRemove(event);
                }
                if (event.isCancel()) {
                    return false;
                }
                attachmentData.remove(attachment);
                return true;
            }
        }
        return false;
    }
}
