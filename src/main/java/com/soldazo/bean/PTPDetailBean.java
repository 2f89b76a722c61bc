/*
 * Serializable detail record for one investment project: rate, dates, bid figures, repayment and
 * guarantee text, the platform's name and logo, counters, discount info and flags. All fields are
 * public and most are strings; only usableDiscountNum is numeric, and activityList holds nested
 * ImageBean items.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

public class PTPDetailBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public String id;
	public String platformId;
	public String projectName;
	public String annualInterestRate;
	public String bidEndDate;
	public String projectTypeId;
	public String guaranteeMethod;
	public String bidNumber;
	public String minInvestAmt;
	public String templateUrl;
	public String guaranteeMethodImgUrl;
	public String rebateFlag;
	public String bidStatus;
	public String isBidable;
	public String rebatePercent;
	public String repaymentMethod;
	public String purchaseInstruction;
	public String loanApplication;
	public String assuranceLevel;
	public String debtCessionDesc;
	public String valueDate;
	public String investDays;
	public String investMonth;
	public String warrantyDetails;
	public String platformName;
	public String platformLogoUrl;
	/**
	 * Java serialization of this bean also writes every ImageBean in the list, so when it is
	 * non-null both the list and its elements must be serializable.
	 */
	public List<ImageBean> activityList;
	public String favoriteCount;
	public String negativeCount;
	public String orderShareCount;
	public String starLevel;
	public String commentCount;
	public String highOpinionCount;
	/**
	 * Primitive int, so an instance that never sets it reports 0 rather than null, unlike the
	 * string fields around it.
	 */
	public int usableDiscountNum;
	public String usableDiscountDesc;
	public String usedDiscountDesc;
	public String currentFinancingAmt;
	public String projectAreaLocation;
	public String publishTime;//发布日期
	public String projectDesc;
	public String riskControlInformation;
	public String isBidded;//是否已投，1：已投，0：没投
	public String taxBearingIssue;
	public String isOptional;
	/**
	 * 产品是否在我的精选列表里。1：是，0：否
	 */
	public String isOpptional;
	public String isLogined;
	public String projectTypeName;
	public String publishDate;
}
