/*
 * Serializable trade line with project, platform, type code and its description, amount, status
 * code, id and creation date, all strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 等待收益
 */
public class RecordPTPBean implements Serializable{
	private static final long serialVersionUID = -8705873701085562824L;

	public String projectName;
	public String platformName;
	public String tradeType;//1 表示注册，2 表示投资，3 表示提现，4 表示返现
	public String tradeTypeDesc;
	public String tradeAmt;
	public String tradeStatus;//5 表示已放款，15 表示已确认（已到账）
	public String id;
	public String createdDate;
}
