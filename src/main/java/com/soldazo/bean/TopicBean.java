/*
 * Serializable fund list entry: code, name, type description, net worth and its date, lowest
 * amount and daily yield, all as strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 热门理财
 */
public class TopicBean implements Serializable{
	private static final long serialVersionUID = -8705873701085562824L;

	public String fundCode;
	public String fundName;
	public String fundTypeDesc;
	public String netWorth;
	public String lowestAmount;
	public String dailyYield;
	public String netWorthDate;
}
