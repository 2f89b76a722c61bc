/*
 * Represents one fund, both as a response object and as a row in the local xUtils database table
 * fundSelcet. Each field marked @Column maps to the column it names, and fundCode, marked @Id, is
 * the row key, so two beans with the same code refer to the same stored row. The getter and setter
 * pairs only read and write the public fields, so direct access and accessor calls always see the
 * same value. toString summarises part of the state for logging.
 */
package com.soldazo.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

// 基金bean
@Table(name = "fundSelcet")
public class FundBean implements Serializable {
	private static final long serialVersionUID = 1601299773135120153L;

	public String isOpptional;
	public String starLevel;// 星级
	/**
	 * The row key: fill it in before the bean is saved, because saving another bean with the same
	 * code targets that same row.
	 */
	@Id(column = "fundCode")
	public String fundCode;
	@Column(column = "fundName")
	public String fundName;
	@Column(column = "netWorthValue")
	public String netWorthValue;
	@Column(column = "dailyYield")
	public String dailyYield;// 日收益
	@Column(column = "fundTypeDesc")
	public String fundTypeDesc;
	public String yieldDesc;// 收益类型描述
	@Column(column = "netWorthDate")
	public String netWorthDate;// 更新日期
	@Column(column = "yield")
	public String yield;
	/**
	 * Both flags are plain booleans that start false, so a new or parsed bean has them off until
	 * code sets them.
	 */
	@Column(column = "selectFlag")
	public boolean selectFlag = false;
	@Column(column = "startFlag")
	public boolean startFlag = false;
	public String compositeScore;// 综合评分

	@Column(column = "riskType")
	public String riskType;// 风险等级代码
	@Column(column = "riskTypeDesc")
	public String riskTypeDesc;// 风险等级

	public String fundType;// 风险等级id
	public String netWorth;
	@Column(column = "sevenDayYield")
	public String sevenDayYield; // 七日年化收益

	public String getIsOpptional() {
		return isOpptional;
	}

	public void setIsOpptional(String isOpptional) {
		this.isOpptional = isOpptional;
	}

	public String getSevenDayYield() {
		return sevenDayYield;
	}

	public void setSevenDayYield(String sevenDayYield) {
		this.sevenDayYield = sevenDayYield;
	}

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
		// Lists the code, name, net worth, yield, date and both flags. It leaves out riskType,
		// riskTypeDesc and sevenDayYield, even though they have columns, as well as the
		// unannotated fields.
		return "FundBean [ fundCode=" + fundCode
				+ ", fundName=" + fundName + ", netWorthValue=" + netWorthValue
				+ ", dailyYield=" + dailyYield + ", fundTypeDesc="
				+ fundTypeDesc + ", netWorthDate=" + netWorthDate + ", yield="
				+ yield + ", selectFlag=" + selectFlag + ", startFlag="
				+ startFlag + "]";
	}

}
