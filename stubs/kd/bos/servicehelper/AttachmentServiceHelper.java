// Stand-in for the host platform's API: a plain in-memory version, replaced by the real host.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.standin.Store;

/**
 * The attachments stored for each bill's attachment panel.
 */
public class AttachmentServiceHelper {

    /** Copies of the attachments of that bill's panel, in order. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> attachment : Store.attachments(formId, pkId, attachKey)) {
            copies.add(new LinkedHashMap<>(attachment));
        }
        return copies;
    }

    /** Puts the given attachments on that bill's panel. */
    public static void upload(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            Store.addAttachment(formId, pkId, attachKey, attachment);
        }
    }

    /** Takes the attachment with this uid off that bill's panel. */
    public static void remove(String formId, Object pkId, String attachKey, Object uid) {
        Store.attachments(formId, pkId, attachKey).removeIf(a -> String.valueOf(uid).equals(String.valueOf(a.get("uid"))));
    }
}
