/*
 * Holds one purchase record as public strings, with amounts, rate, dates and the activities
 * attached to it.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

// 购买bean
public class BuyBean implements Serializable {
	private static final long serialVersionUID = 639230064944477952L;
	
	public String id;
	public String platformName;
	public String projectName;
	public String tradeAmt;
	public String createdDate;
	public String yieldAmt;
	public String annualInterestRate;
	public String bidEndTime;
	public String completeDate;
	/**
	 * Each entry's activityType can be matched against the ACTIVITY_TYPE constants declared in
	 * ImageBean.
	 */
	public List<ImageBean> activityList;
}
