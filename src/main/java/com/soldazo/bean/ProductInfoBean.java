/*
 * Serializable product summary of seven strings: maturity, code, id, name, fund type description,
 * seven-day yield and net worth.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 所有产品
 */
public class ProductInfoBean implements Serializable{
	private static final long serialVersionUID = -8705873701085562824L;

	public String investmentMaturity;
	public String productCode;
	public String productId;
	public String productName;
	public String fundTypeDesc;
	public String sevenDayYield;
	public String netWorth;
}
