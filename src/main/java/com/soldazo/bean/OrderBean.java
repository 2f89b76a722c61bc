/*
 * Serializable flat record that mixes product data (id, code, name, type, net worth, seven-day
 * yield, amount range, maturity) with posting data (text, image, author, counts, publish date).
 * Every field is a public string, so counts such as commentCount and replyCount must be parsed
 * before any arithmetic.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

	private static final long serialVersionUID = 476318169964426989L;

	public String id;
	public String productId;
	public String contentText;
	public String imgUrl;
	public String userId;
	public String productCode;
	public String productName;
	public String investmentDate;
	public String productType;
	public String productTypeDesc;
	public String commentCount;
	public String replyCount;
	public String publishDate;
	public String userName;
	public String userLogoUrl;
	public String fundTypeDesc;
	public String netWorth;
	public String sevenDayYield;
	public String investmentAmtRangeDesc;
	public String currencyFlag;
	public String investmentMaturity;
	public String isOpptional;
}
