/*
 * Serializable holding line that ties a stock's name, code, worth and percent to fundCode, fundId
 * and cycleDate.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class StockBean implements Serializable{

	private static final long serialVersionUID = 2670068663254555899L;

	public String stockName;
	public String stockWorth;
	public String worthPercent;
	public String stockCode;
	public String fundCode;
	public String cycleDate;
	public String fundId;
}
