package com.soldazo.bean;

import java.io.Serializable;

// 体验金资产bean
public class GiftAssetBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;
	public String id; // 记录ID
	/**
	 * status is one of the BONUS_STATUS codes as text, so compare codes, not labels.
	 */
	public String status; // BONUS_STATUS01:待取回,BONUS_STATUS02:已发放,BONUS_STATUS03:已取回，BONUS_STATUS04:已清算
	public String totalYiledAmt; // 收益金额
	public String settleDate; // 结算日（T+1）
	public String endWithdrawDate; // 可以取回日期
	public String endSettleDate; // 结算（清算）完毕/确认日期（T+2）
	public String fundCode; // 基金代码
	public String fundName; // 基金名称
	public String fundTypeDesc; // 基金分类描述
	public String assetAmt; // 体验金金额
	public String fundShare; // 持有份额
	public String invalidDate; // 到期日期
	public String actUrl; // 记录对应的活动URL
	/**
	 * isActivityEnd is Y or N as text; any other value counts as neither.
	 */
	public String isActivityEnd; // 活动是否结束(Y表示是，N表示否)
	public String assetDesc; // 体验金描述
	public String dailyYield; // 每日万份收益
	public String fundYieldRate; // 累计收益利率（百分比）
}
