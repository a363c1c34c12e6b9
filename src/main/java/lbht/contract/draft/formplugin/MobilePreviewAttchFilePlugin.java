/*
 * Fills a mobile form's entry grid with a parent bill's attachments and opens an attachment's
 * preview URL when its row is tapped. The caller passes formId, pkId and attachment_control as
 * custom show parameters. afterCreateNewData reads them and adds one row per attachment, holding
 * its name and preview URL. entryRowClick reads the URL back from the tapped row, so the row-click
 * listener must be added in registerListener first.
 */
package lbht.contract.draft.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.servicehelper.AttachmentServiceHelper;

public class MobilePreviewAttchFilePlugin extends AbstractMobFormPlugin implements RowClickEventListener {
	@Override
	public void registerListener(EventObject e) {
		// 监听附件预览分录行的点击
		super.registerListener(e);
		EntryGrid entryEntity = this.getView().getControl("fxyz_entryentity");
		entryEntity.addRowClickListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// 该方法：新增后，用于初始化附件预览面板数据
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String formId = (String) customParams.get("formId"); // 传递父页面标识
		// The cast unboxes to a long, so a missing pkId parameter throws a NullPointerException
		// here.
		long pkId = (Long) customParams.get("pkId"); // 传递父页面单据主键
		String attachmentControl = (String) customParams.get("attachment_control");
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pkId, attachmentControl);
		// Rows are appended in the order the service returns attachments, so row i holds
		// attachment i; an empty list leaves the grid empty.
		for (int i = 0; i < attachments.size(); i++) {
			int row = this.getModel().createNewEntryRow("fxyz_entryentity");
			this.getModel().setValue("fxyz_file_name", attachments.get(i).get("name"), row);
			this.getModel().setValue("fxyz_file_url", attachments.get(i).get("previewurl"), row);
		}
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
	}

	@Override
	public void entryRowClick(RowClickEvent evt) {
		// 此方法定义在RowClickEventListener类型里
		// 该方法：打开所点击行附件的预览地址
		int row = evt.getRow();
		String url = (String) this.getModel().getValue("fxyz_file_url", row);
		this.getView().openUrl(url);
	}
}
