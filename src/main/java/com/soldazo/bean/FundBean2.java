/*
 * Stores one fund as a row of the local xUtils table fundSearch, keyed by fundCode. It keeps the
 * name, value, yield, date, flag and risk columns that FundBean has, plus an addHistory flag. The
 * getters and setters only read and write the public fields, and toString gives the same summary
 * as FundBean's.
 */
package com.soldazo.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

// 搜索历史基金bean
@Table(name = "fundSearch")
public class FundBean2 implements Serializable {
	private static final long serialVersionUID = 1601299773135120153L;

	/**
	 * The row key, so it must be set before saving; saving another bean with the same code targets
	 * the same row.
	 */
	@Id(column = "fundCode")
	public String fundCode;
	@Column(column = "fundName")
	public String fundName;
	@Column(column = "netWorthValue")
	public String netWorthValue;
	@Column(column = "dailyYield")
	public String dailyYield;
	@Column(column = "fundTypeDesc")
	public String fundTypeDesc;
	@Column(column = "netWorthDate")
	public String netWorthDate;
	@Column(column = "yield")
	public String yield;
	/**
	 * The boolean flags start false until they are set explicitly.
	 */
	@Column(column = "selectFlag")
	public boolean selectFlag = false;
	@Column(column = "startFlag")
	public boolean startFlag = false;
	@Column(column = "startFlag")
	public boolean addHistory = false;
	
	@Column(column = "riskType")
	public String riskType;// 风险等级代码
	@Column(column = "riskTypeDesc")
	public String riskTypeDesc;//风险等级

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getNetWorthValue() {
		return netWorthValue;
	}

	public void setNetWorthValue(String netWorthValue) {
		this.netWorthValue = netWorthValue;
	}

	public String getDailyYield() {
		return dailyYield;
	}

	public void setDailyYield(String dailyYield) {
		this.dailyYield = dailyYield;
	}

	public String getFundTypeDesc() {
		return fundTypeDesc;
	}

	public void setFundTypeDesc(String fundTypeDesc) {
		this.fundTypeDesc = fundTypeDesc;
	}

	public String getNetWorthDate() {
		return netWorthDate;
	}

	public void setNetWorthDate(String netWorthDate) {
		this.netWorthDate = netWorthDate;
	}

	public String getYield() {
		return yield;
	}

	public void setYield(String yield) {
		this.yield = yield;
	}

	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}

	public boolean isStartFlag() {
		return startFlag;
	}

	public void setStartFlag(boolean startFlag) {
		this.startFlag = startFlag;
	}

	public boolean isAddHistory() {
		return addHistory;
	}

	public void setAddHistory(boolean addHistory) {
		this.addHistory = addHistory;
	}

	public String getRiskType() {
		return riskType;
	}

	public void setRiskType(String riskType) {
		this.riskType = riskType;
	}

	public String getRiskTypeDesc() {
		return riskTypeDesc;
	}

	public void setRiskTypeDesc(String riskTypeDesc) {
		this.riskTypeDesc = riskTypeDesc;
	}
	
	@Override
	public String toString() {
		// The text starts with FundBean and lists the same fields as FundBean.toString, so
		// addHistory and the risk fields are not shown.
		return "FundBean [ fundCode=" + fundCode
				+ ", fundName=" + fundName + ", netWorthValue=" + netWorthValue
				+ ", dailyYield=" + dailyYield + ", fundTypeDesc="
				+ fundTypeDesc + ", netWorthDate=" + netWorthDate + ", yield="
				+ yield + ", selectFlag=" + selectFlag + ", startFlag="
				+ startFlag + "]";
	}

}
