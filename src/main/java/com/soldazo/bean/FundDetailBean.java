/*
 * Carries the full detail of one fund for the category and search entry points: identity, net
 * worth, yields, ratings, review counts, manager and company, plus a nested PerformanceBean.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 分类/搜索入口-基金详情bean
public class FundDetailBean implements Serializable {
	private static final long serialVersionUID = 1601299773135120153L;
	public String fundComponyId;
	public String fundCode;
	public String fundName;
	public String fundType;
	public String fundTypeDesc;
	public String riskTypeDesc;
	public String netWorth;
	public String netWorthValue;
	public String netWorthDate;
	public String dailyYield;
	public String sevenDayYield;
	public String yield;
	public String isOpptional;
	public String starLevel;
	public String compositeScore;
	public String evaluationDimensionOne;
	public String evaluationDimensionTwo;
	public String evaluationDimensionThr;
	public String highOpinionCount;
	public String negativeCount;
	public String orderShareCount;
	/**
	 * The only numeric field here, so it reads 0 when no grade is set, while the string fields
	 * stay null.
	 */
	public int morningstarGrade;
	public String commentCount;
	public PerformanceBean performance;
	public String fundManger;
	public String fundCompanyName;
	public String fundStatus;
}
