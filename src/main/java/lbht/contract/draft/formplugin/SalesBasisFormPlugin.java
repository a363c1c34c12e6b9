/*
 * Links a new sales execution record to its parent contract and, on the save toolbar item, writes
 * three text summaries built from the form's fields. afterBindData acts only on new records,
 * finding an audited, enabled contract parameter by the basis bill number and storing its id.
 * beforeItemClick walks six fixed date/month field pairs to build a price text and a date text. It
 * then turns each complete pick entry row into a delivery sentence. The private helpers only join
 * already formatted strings; one date pattern created per click formats every date.
 */
package lbht.contract.draft.formplugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SalesBasisFormPlugin extends AbstractFormPlugin implements ItemClickListener {

	/**
	 * Keys of the six date fields; each pairs with the month key in the same position below, so
	 * PRICE goes with MONTHA and PRICEE with MONTHG, the month letters running A, B, C, E, F, G.
	 */
	private static String FXYZ_PRICE = "fxyz_latestprice";
	private static String FXYZ_PRICEA = "fxyz_latestpricea";
	private static String FXYZ_PRICEB = "fxyz_latestpriceb";
	private static String FXYZ_PRICEC = "fxyz_latestpricec";
	private static String FXYZ_PRICED = "fxyz_latestpriced";
	private static String FXYZ_PRICEE = "fxyz_latestpricee";
	private static String FXYZ_MONTHA = "fxyz_montha";
	private static String FXYZ_MONTHB = "fxyz_monthb";
	private static String FXYZ_MONTHC = "fxyz_monthc";
	private static String FXYZ_MONTHE = "fxyz_monthe";
	private static String FXYZ_MONTHF = "fxyz_monthf";
	private static String FXYZ_MONTHG = "fxyz_monthg";
	/**
	 * Column keys on the fxyz_pick entry rows: start date, end date, quantity and unit.
	 */
	private static String FXYZ_STAT = "fxyz_pickstat";
	private static String FXYZ_END = "fxyz_pickend";
	private static String FXYZ_QTY = "fxyz_pickqty";
	private static String FXYZ_UNIT = "fxyz_pickunit";

	@Override
	public void registerListener(EventObject event) {
		// Subscribes the tbmain toolbar so that beforeItemClick receives its items.
		this.addItemClickListeners("tbmain"); // 工具栏注册点击事件
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		OperationStatus status = this.getView().getFormShowParameter().getStatus();
		String billno;
		QFilter qFilter;
		// Compares the enum constant's name, so only a form opened in add-new status looks up its
		// parent contract; other opens keep the stored value.
		if (status.name().equals("ADDNEW")) { // 新增状态
			billno = (String) this.getModel().getValue("fxyz_basisbillno"); // 获取销售经营交底单母合同
			qFilter = new QFilter("fxyz_billno", QCP.equals, billno); // 合同编号
			qFilter.and(new QFilter("status", QCP.equals, "C")); // 状态为审核
			qFilter.and(new QFilter("enable", QCP.equals, "1")); // 已启用
			DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("fxyz_contractparameter",
					" fxyz_billno,number,fxyz_contractno,name,id", new QFilter[] { qFilter });
			// If several parameters share the bill number only the first is used; if none match,
			// the field stays empty.
			if (dynamicObject.length > 0) {
				// The first match is reloaded by its id and only that id is written back to
				// fxyz_maincontractno.
				DynamicObject dyObject = BusinessDataServiceHelper.loadSingle(dynamicObject[0].getString("id"),
						"fxyz_contractparameter");
				this.getModel().setValue("fxyz_maincontractno", dyObject.getString("id")); // 找到母合同执行合同
			}
		}
	}
	
	@Override
	public void beforeItemClick(BeforeItemClickEvent evt){
		super.beforeItemClick(evt);
		StringBuffer result = new StringBuffer(); // 拼接变量，用于销售经营合同执行页面价格以及月提货单价合并
		StringBuffer datePj = new StringBuffer(); // 用于拼接销售经营合同执行页面已填写的价格日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日"); // 定义销售经营合同执行页面价格转换
		String key = evt.getOperationKey();
		// Only the save operation key builds the texts; other toolbar items pass through
		// untouched.
		if (key.equals("save")) { // 获取保存动作标识
			Date price = (Date) this.getModel().getValue(FXYZ_PRICE); // 获取第一个字段的值
			String montha = String.valueOf(this.getModel().getValue(FXYZ_MONTHA)); // 获取月提货单价的值
			// A pair adds to the price text only when both its date and month are set, while the
			// date alone is enough for the date text.
			if (price != null && montha.length()>0 && montha != "null") {
				// For a formatted date D and a month value of 120 the piece is D前作价120月提货单价,
				// ending in a comma.
				StringBuffer sb = this.theTimePj(sdf.format(price), montha); // 将该字段年度合同最新执行价与月提货单价进行拼接
				result.append(sb);
			}
			if (price != null) {
				// Each set date adds D前; to the date text, so two set dates give D1前;D2前;.
				StringBuffer sb = this.theTimePj(sdf.format(price)); 
				datePj.append(sb);
			}
			// The other five groups repeat the same two checks in field order, so an unset group
			// leaves no gap in either text.
			Date pricea = (Date) this.getModel().getValue(FXYZ_PRICEA); // 第二组价格与日期
			String monthb = String.valueOf(this.getModel().getValue(FXYZ_MONTHB));
			if (pricea != null && monthb.length()>0 && monthb != "null") {
				StringBuffer sb =this.theTimePj(sdf.format(pricea), monthb) ;
				result.append(sb);
			}
			if (pricea != null) {
				StringBuffer sb = this.theTimePj(sdf.format(pricea)); 
				datePj.append(sb);
			}
			Date priceb = (Date) this.getModel().getValue(FXYZ_PRICEB); // 第三组价格与日期
			String monthc = String.valueOf(this.getModel().getValue(FXYZ_MONTHC));
			if (priceb != null && monthc.length()>0 && monthc != "null") {
				StringBuffer sb =this.theTimePj(sdf.format(priceb), monthc) ;
				result.append(sb);
			}
			if (priceb != null) {
				StringBuffer sb = this.theTimePj(sdf.format(priceb)); 
				datePj.append(sb);
			}
			Date pricec = (Date) this.getModel().getValue(FXYZ_PRICEC); // 第四组价格与日期
			String monthe = String.valueOf(this.getModel().getValue(FXYZ_MONTHE));
			if (pricec != null && monthe.length()>0 && monthe != "null") {
				StringBuffer sb =this.theTimePj(sdf.format(pricec), monthe);
				result.append(sb);
			}
			if (pricec != null) {
				StringBuffer sb = this.theTimePj(sdf.format(pricec)); 
				datePj.append(sb);
			}
			Date priced = (Date) this.getModel().getValue(FXYZ_PRICED); // 第五组价格与日期
			String monthf = String.valueOf(this.getModel().getValue(FXYZ_MONTHF));
			if (priced != null && monthf.length()>0 && monthf != "null") {
				StringBuffer sb =this.theTimePj(sdf.format(priced), monthf);
				result.append(sb);
			}
			if (priced != null) {
				StringBuffer sb = this.theTimePj(sdf.format(priced)); 
				datePj.append(sb);
			}
			Date pricee = (Date) this.getModel().getValue(FXYZ_PRICEE); // 第六组价格与日期
			String monthg = String.valueOf(this.getModel().getValue(FXYZ_MONTHG));
			if (pricee != null && monthg.length()>0 && monthg != "null") {
				StringBuffer sb =this.theTimePj(sdf.format(pricee), monthg);
				result.append(sb);
			}
			if (pricee != null) {
				StringBuffer sb = this.theTimePj(sdf.format(pricee)); 
				datePj.append(sb);
			}
			// Both texts are written even when empty, so clearing every date also clears the
			// stored summaries.
			this.getModel().setValue("fxyz_thetime", result.toString());
			this.getModel().setValue("fxyz_thedate", datePj.toString()); // 写入以分号隔开的日期字符串
			DynamicObject billObj = this.getModel().getDataEntity(true);
			DynamicObjectCollection rows = billObj.getDynamicObjectCollection("fxyz_pick"); // 获取提货分录
			// With no pick rows, fxyz_pickuptime is left as it was rather than cleared.
			if (rows.size() > 0) { 
				StringBuffer pick = new StringBuffer(); // 定义提货单位以及提货数量变量
				for (int index = 0; index < rows.size(); index++) {
					Date stat = rows.get(index).getDate(FXYZ_STAT); // 提货开始时间
					Date end = rows.get(index).getDate(FXYZ_END); // 提货结束时间
					Double qty = rows.get(index).getBigDecimal(FXYZ_QTY).doubleValue(); // 提货数量
					DynamicObject unit = rows.get(index).getDynamicObject(FXYZ_UNIT); // 提货单位
	
					// Incomplete rows are skipped but index still counts them, so if row 0 is
					// skipped the first sentence written uses the later-row form, without the
					// leading 需方于.
					if (stat != null && end != null && qty != 0 && unit != null) {
						StringBuffer sb = this.pickTimePj(index, sdf.format(stat), sdf.format(end), qty, unit.getString("name")); // 执行提货信息拼接逻辑
						pick.append(sb.toString()); // 添加一行提货信息
					}
				}
				this.getModel().setValue("fxyz_pickuptime", pick.toString()); // 写入提货信息
			}
		}	
	}
		/**
		 * 由于是分录列值而不是单个字段，所以要封装拼接逻辑
		 * 
		 * @param index 行号
		 * @param stat 开始日期
		 * @param end 结束日期
		 * @param qty 数量
		 * @param unit 单位名称
		 */
		
		private StringBuffer pickTimePj(int index, String stat, String end, Double qty, String unit) {
			StringBuffer sb = new StringBuffer(); // 使用缓冲器
			String fromLabel = "需方于";
			String startLabel = "开始提货;";
			String doneLabel = "前提完";
			String toLabel = "至";
			// Row 0 gives 需方于S开始提货;E前提完QU; and later rows give S至E提完QU;, where S and E are the
			// dates, Q the quantity and U the unit.
			if (index == 0) {
				sb.append(fromLabel); // 需方于
				sb.append(stat); // 开始日期
				sb.append(startLabel); // 开始提货;
				sb.append(end); // 结束日期
				sb.append(doneLabel); // 前提完
				// The Double is appended through its toString, so a quantity of 50 shows as 50.0
				// and values of ten million or more switch to exponent form, such as 1.0E7.
				sb.append(qty); // 数量
				sb.append(unit + ";"); // 单位
			} else {
				doneLabel = "提完";
				sb.append(stat); // 开始日期
				sb.append(toLabel); // 至
				sb.append(end); // 结束日期
				sb.append(doneLabel); // 提完
				sb.append(qty); // 数量
				sb.append(unit + ";"); // 单位
			}
			return sb;
		}

	/**
	 * 拼接日期与月提货单价说明
	 * 
	 * @param date 日期
	 * @param month 月提货单价
	 * @return 拼接结果
	 */
	private StringBuffer theTimePj(String date, String month) {
		StringBuffer sb = new StringBuffer();
		String priceLabel = "前作价";
		String monthLabel = "月提货单价,";
		// The result is date, 前作价, month value, then 月提货单价 followed by a comma that separates
		// pieces.
		sb.append(date); // 日期
		sb.append(priceLabel); // 前作价
		sb.append(month); // 月提货单价
		sb.append(monthLabel); // 月提货单价,
		return sb;
	}
	private StringBuffer theTimePj(String date) {
		StringBuffer sb = new StringBuffer();
		String priceLabel = "前;";
		// The result is the date followed by 前;, the semicolon separating dates in the date text.
		sb.append(date); // 日期
		sb.append(priceLabel); // 前;
		return sb;
	}
}
