/*
 * Serializable curve point for one fund and trade date. Every figure, including the percentage
 * yields and both net worths, is a string that must be parsed before any arithmetic.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class YieldCurveBean implements Serializable{

	private static final long serialVersionUID = -5492988137206930724L;
	
	public String curveValue;           //影响探头坐标的数值
    public String netWorth;             //原始的净值               
    public String tradeDate;            //交易日期
    public String dailyYield;           //日涨跌幅(单位：%)
    public String cumulativeNetWorth;   //累计净值
    public String fundCode;             //基金代码
    public String sevenDayYield;        //七天年化收益率(单位：%)

}
