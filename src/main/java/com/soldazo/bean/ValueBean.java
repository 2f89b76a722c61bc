/*
 * Serializable daily point for a fund: code, trade date, net worth value and daily yield.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class ValueBean implements Serializable{

	private static final long serialVersionUID = 7177469369626060592L;
	
	public String fundCode;
    public String tradeDate;
    public String netWorthValue;
    public String dailyYield;

}
