package lbht.contract.draft.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * 附件工具：把源单附件带到目标单据的附件面板
 */
public class AttachmentUntil {

    /**
     * 上传附件：each given attachment is copied onto the target bill's panel under a new uid, so
     * the target's files stay when the source's are removed.
     */
    public static void uploadTargetAttachments(String formId, Object pkId, String attachKey, List<Map<String, Object>> attachments) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> attachment : attachments) {
            Map<String, Object> copy = new HashMap<>(attachment);
            copy.put("uid", "rc-upload-" + DB.genGlobalLongId());
            copies.add(copy);
        }
        AttachmentServiceHelper.upload(formId, pkId, attachKey, copies);
    }

    /**
     * 附件绑定：the target bill's panel refers to the same files as the source bill's panel. With
     * append, the target keeps the attachments it has, so several sources bound to one target add
     * up; without it, the target's attachments are replaced.
     */
    public static void attachmentBindingBill(String srcFormId, String srcPkId, String srcAttachKey,
                                             String tgtFormId, String tgtPkId, String tgtAttachKey, boolean append) {
        if (!append) {
            for (Map<String, Object> attachment : AttachmentServiceHelper.getAttachments(tgtFormId, tgtPkId, tgtAttachKey)) {
                AttachmentServiceHelper.remove(tgtFormId, tgtPkId, tgtAttachKey, attachment.get("uid"));
            }
        }
        AttachmentServiceHelper.upload(tgtFormId, tgtPkId, tgtAttachKey,
                AttachmentServiceHelper.getAttachments(srcFormId, srcPkId, srcAttachKey));
    }
}
