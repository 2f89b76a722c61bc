/*
 * Serializable rebate trade record: project, amount, completion and creation dates, platform logo,
 * product id, channel code, channel description and account, and trade status, all strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 理财返利
 */
public class RebatBean implements Serializable{

	private static final long serialVersionUID = 4778788748391319483L;
	public String projectName;
	public String tradeAmt;
	public String completeDate;
	public String platformLogoUrl;
	public String productId;
	public String tradeChannel;
	public String tradeChannelDesc;
	public String tradeChannelAccount;
	public String tradeStatus;
	public String createdDate;
	
	

}
