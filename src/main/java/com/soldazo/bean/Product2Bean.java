/*
 * Serializable project list entry with rate, dates, cycle, bid figures, status and its
 * description, rebate data, platform name and logo, star level, trade amount and link.
 * activityList carries nested ImageBean items, so serializing a bean whose list is non-null
 * requires those items to be serializable.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

public class Product2Bean implements Serializable{
	private static final long serialVersionUID = 7272114386169434718L;

	public String id;
	public String platformId;
	public String projectId;
	public String projectName;
	public String annualInterestRate;
	public String bidEndDate;
	public String investCycle;
	public String investDays;
	public String investMonth;
	public String bidNumber;
	public String minInvestAmt;
	public String bidStatus;
	public String bidStatusDesc;
	public String rebateFlag;
	public String rebatePercent;
	public String guaranteeMethodImgUrl;
	public String platformName;
	public String platformLogoUrl;
	public List<ImageBean> activityList;
	public String starLevel;
	public String tradeAmt;
	public String isBidable;
	public String destHtmlUrl;
	public String isOpptional;
}
