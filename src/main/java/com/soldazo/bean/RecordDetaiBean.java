/*
 * Serializable detail of one trade: project and platform, trade type, amount and status each with
 * a description, discount status, bank card, yield amount, rate and dates. Codes and their
 * descriptions arrive as separate strings, so nothing here keeps tradeType consistent with
 * tradeTypeDesc.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 交易数据
 */
public class RecordDetaiBean implements Serializable{

	private static final long serialVersionUID = -8705873701085562824L;
	public String activityRemark;
	public String platformLogoUrl;
	public String projectName;
	public String platformName;
	public String id;
	public String tradeType;
	public String tradeTypeDesc;
	public String tradeAmt;
	public String bankName;
	public String bankCardNo;
	public String tradeStatus;
	public String tradeStatusDesc;
	public String tradeDiscountStatus;
	public String tradeDiscountStatusDesc;
	public String completeDate;
	public String yieldAmt;
	public String productId;
	public String annualInterestRate;
	//截止融资日期
	public String bidEndTime;
	public String createdDate;
	//交易渠道
	public String tradeChannelDesc;
	//交易渠道帐号
	public String tradeChannelAccount;
}
