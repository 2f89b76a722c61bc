package com.soldazo.bean;

import java.io.Serializable;

// 活期理财列表bean
public class CurrentBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;

	public String id; // 产品ID
	public String compositeScore;// 综合评分
	public String productName; // 产品名称
	public String productCode; // 基金代码
	public String productType; // 活期理财
	public String starLevel; // 星级
	public String issuingAgency; // 发行机构
	public String minInvestAmt; // 最低投资金额
	/**
	 * fundStatus holds the FUND_STATUS code, not the label, so compare codes.
	 */
	public String fundStatus;// 状态（正常运行/封闭中/暂停申购/已结束）（FUND_STATUS01:正常运行
								// FUND_STATUS02:封闭中 FUND_STATUS03:暂停申购
								// FUND_STATUS04:已结束）
	public String netYield; // 最新万收仿：（自带%）
	/**
	 * Both yield strings include the percent sign, so remove it before parsing; "2.5%" cannot be
	 * parsed as is.
	 */
	public String sevenDayYield;// 七日年化：（自带%）
	public String isOpptional;

}
