/*
 * Keeps the bill's fxyz_countqty field equal to the sum of the fxyz_qtys column over the fxyz_bdw
 * entry, recomputing it each time a quantity in that column changes.
 */
package lbht.contract.draft.formplugin;

import java.math.BigDecimal;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class SaleBillPlugin extends AbstractBillPlugIn {
	
	private static final Log logger = LogFactory.getLog(SaleBillPlugin.class);
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		Double totalQty = 0.0;
		switch (e.getProperty().getName()) {
		case "fxyz_qtys":
			totalQty = this.sumEntryField("fxyz_bdw", "fxyz_qtys");
			try {
				this.getModel().setValue("fxyz_countqty",totalQty);
			}catch (Exception ex) {
				logger.info("合同数量字段标识设置出错！");
			}
			break;
		}
	}

	/**
	 * 汇总分录中指定字段的合计值
	 * 
	 * @param entryFormId 分录标识
	 * @param filedId 字段标识
	 * @return 合计值
	 */
	
	private double sumEntryField(String entryFormId, String filedId) {
		DynamicObjectCollection docs = getModel().getEntryEntity(entryFormId);
		double filedTotal = 0.0;
		// A null collection or null cell counts as zero, so an empty entry gives 0.0; cells are
		// summed as doubles, so 0.1 and 0.2 give 0.30000000000000004, not an exact decimal.
		if(docs != null) {
			for (DynamicObject doc:docs) {
				BigDecimal filedQty = doc.getBigDecimal(filedId);
				if(filedQty != null) {
					filedTotal += filedQty.doubleValue();
				}
			}
		}
		return filedTotal;
	}
	
}
