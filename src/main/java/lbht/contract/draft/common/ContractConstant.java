/*
 * Gathers the string keys for the contract draft module's entities, base data, fields and form
 * controls into static constants, along with a case-type lookup map and two department arrays. The
 * two department arrays are read by matching index, and each holds eight entries, so tk pairs with
 * the first name and dby with the last. An entry added to one array must go at the same position
 * in the other. Some keys share a value: the contract-category base data key and the
 * business-center contract management type key both hold fxyz_contractcategory, and both
 * attachment preview layout keys hold fxyz_attachment_preview, so changing one of a pair leaves
 * the other unchanged.
 */
package lbht.contract.draft.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so callers read it through the class name and it keeps no instance
 * state.
 */
public class ContractConstant {

	/**
	 * 案件类型CODE
	 */
	public static final Map<String, String> CONSTANT_CASE_TYPE = new HashMap<String, String>() {
		{
			// Any code other than A or B gets null from get. The map is an anonymous HashMap
			// subclass filled by an instance initializer, and final fixes only the reference, so a
			// put by any caller changes the one shared map for every reader.
			put("A", "案件");
			put("B", "纠纷");
		}
	};
	// 业务中心合同基础资料标识
	public static final String KEY_BC_CONTRACT_CLASS = "fxyz_bc_contract_claz";
	public static final String KEY_BC_CONTRACT_TYPE = "fxyz_bc_contract_type";
	/**
	 * This key uses a pc prefix, unlike the two bc keys above it, so a search for the fxyz_bc
	 * prefix will not find it.
	 */
	public static final String KEY_BC_CASE = "fxyz_pc_case";
	/**
	 * 根据条线业务代码获取部门
	 */
	public static final String[] KEY_DEPARTMENTS = { "tk", "db", "yz", "zy", "ncp", "hb", "xb", "dby" };
	/**
	 * 条线业务代码对应部门名称
	 */
	public static final String[] KEY_DEPARTMENT_NAMES = { "示例集团总部", "蛋白油脂事业部", "食品养殖事业部", "制药事业部", "农产品事业部", "饲料事业部（华北区）",
			"饲料事业部（西北区）", "担保业务" };
	// 合同类型基础数据
	public static final String KEY_BASEDATA_CONTRACT_TYPES = "fxyz_types";
	// 合同性质基础数据
	public static final String KEY_BASEDATA_CONTRACT_CATEGORY = "fxyz_contractcategory";
	// 案件管理基础数据
	public static final String KEY_CASE_MANAGEME = "fxyz_casemanagement";
	// 合同类型基础数据编号
	public static final String KEY_CONTRACT_TYPES_FNUMBER = "fxyz_ynumber";
	// 基础资料父级
	public static final String KEY_PARENT = "parent";
	// 基础资料名称
	public static final String KEY_NAME = "name";
	// 基础资料编号
	public static final String KEY_NUMBER = "number";
	// 基础资料单号
	public static final String KEY_BILLNO = "billno";
	// 基础资料所属组织
	public static final String KEY_ORG = "org";
	// 基础资料启用状态
	public static final String KEY_ENABLE = "enable";
	// 基础资料单据状态
	public static final String KEY_STATUS = "status";
	// 基础资料ID
	public static final String KEY_ID = "id";
	// 基础资料层次
	public static final String KEY_LEVEL = "level";
	// 签章登记单
	public static final String KEY_BILL_CONTRACT_BOOK = "fxyz_contractparameter";
	// 签章登记单状态
	public static final String KEY_CONTRACT_BOOK_STATUS = "fxyz_status";
	// 合同总金额
	public static final String KEY_CONTRACT_BOOK_AMOUNT = "fxyz_amount";
	// 鉴定标识
	public static final String KEY_CONTRACT_BOOK_BILL_IDENTIFICATION = "fxyz_identification";
	// 业务中心-合同管理类型
	public static final String KEY_CONTRACT_CATEGORY = "fxyz_contractcategory";
	// 业务中心-案件类型
	public static final String KEY_CONTRACT_CASE_TYPE = "fxyz_type";
	// 业务中心-案件涉案金额
	public static final String KEY_CONTRACT_CASE_AMOUNT = "fxyz_amountinvolved";
	// 电子档案界面-生效金额
	public static final String KEY_TOTAL_AMOUNT = "fxyz_totalamount";
	// 电子档案界面附件信息功能布局
	public static final String KEY_MOB_FORM_ATTACHMENT_FILE_PREVIEW = "fxyz_attachment_preview";
	// 电子档案界面附件信息功能布局
	public static final String KEY_LB_ATTACHMENT_PREVIEW = "fxyz_attachment_preview";
	// 分录
	public static final String KEY_ENTRYENTITY = "fxyz_entryentity";
	// 合同文件名称
	public static final String KEY_ATTACHMENT_FILE_NAME = "fxyz_file_name";
	// 合同文件路径
	public static final String KEY_ATTACHMENT_FILE_URL = "fxyz_file_url";
	// 合同文件单据ID
	public static final String KEY_ATTACHMENT_PREVIEW_FORMID = "formId";
	// 合同文件单据分录ID
	public static final String KEY_ATTACHMENT_PREVIEW_PKID = "pkId";
	// 合同附件预览控件
	public static final String KEY_ATTACHMENT_PREVIEW_CONTROL = "attachment_control";
	// 合同移动端附件面板
	public static final String KEY_ATTACHMENT_PANEL = "attachmentpanel";
	// 合同图片展示控件内URL
	public static final String KEY_PREVIEW_URL = "previewurl";
	// 空字符串
	public static final String KEY_ = "";
}
