/*
 * Carries one platform company's profile as public strings: location, office and registered
 * addresses, capital figures, logo and site URL.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 根据关键字联想产品bean
public class CompanyBean implements Serializable {

	private static final long serialVersionUID = 4335885590028422833L;
	public String id;
	/**
	 * The online date and duration stay strings, so sorting or comparing them needs parsing first.
	 */
	public String onlineDate; // 上线时间目前都是年月日暂不套用Date
	public String onlineTime; // 上线多久没有时间所以也暂不套用Date
	public String platformName; // 平台
	public String province;
	public String city; // 城市
	public String companyName;
	public String officeAddress; // 办公地址
	public String registeredAddress;// 注册地址
	public String contributedCapital;// 缴纳注册资金 目前都空
	public String registeredCapital;// 注册资本
	public String platformLogoUrl;
	public String isOptional;

	public String backgroundDesc;// 背景目前空值
	public String platformUrl; // 平台域名地址
	public String companyCode;

}
