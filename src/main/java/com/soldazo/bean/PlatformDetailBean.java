/*
 * Serializable full profile of one platform: summary and score fields, four evaluation dimensions,
 * safeguard and custody text, a block of registration and company facts, and three nested lists
 * for executives, websites and other projects. Executive and WebSite are non-static inner classes,
 * so their instances are tied to an enclosing PlatformDetailBean. Every scalar field is a public
 * string.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 平台详情
 */
public class PlatformDetailBean implements Serializable{

	private static final long serialVersionUID = 2639133775109323062L;
	
	/**
	 * As a non-static inner class, each Executive keeps a hidden reference to its enclosing bean
	 * and needs one to be built (for example outer.new Executive()). Serializing an Executive also
	 * serializes that outer bean with all its fields.
	 */
	public class Executive implements Serializable{

		private static final long serialVersionUID = 5410260851241054837L;
		public String executiveLogoUrl;
		public String executiveName;
		public String executiveTitle;
		public String executiveDesc;
	}
	/**
	 * Follows the same inner-class rule as Executive: building one needs an enclosing
	 * PlatformDetailBean, which is written out along with it on serialization.
	 */
	public class WebSite implements Serializable{

		private static final long serialVersionUID = -5050074478469247424L;
		public String companyName;
		public String domainName;
		public String recordTime;
		public String icpNo;
		public String companyNature;
	}
	public String id;
	public String platformLogoUrl;
	public String companyName;
	public String platformName;
	public String starLevel;
	public String compositeScore;
	public String highOpinionCount;
	public String negativeCount;
	public String platformDesc;
	
	/**
	 * 综合评分维度一
	 */
	public String evaluationDimensionOne;
	/**
	 * 综合评分维度二
	 */
	public String  evaluationDimensionTwo;
	/**
	 * 综合评分维度三
	 */
	public String  evaluationDimensionThr;
	/**
	 * 综合评分维度四
	 */
	public String  evaluationDimensionFou;
	
	public String safeguardModeDesc;
	public String bidSecurityDesc;
	public String debtCession;
	public String fundCustodyDesc;
	public String averageYield;

	
	/**
	 * Elements are the inner Executive type, so whoever fills this list needs a PlatformDetailBean
	 * instance to create them, normally this one.
	 */
	public List<Executive> executivelist;
	public String paymentMethod;//: 还款方式描述
	public String totalCount;//: 成交总笔数
	public String transferAmt;//: 转让金额
	public String chargeAmt;//: 收费金额
	public String takeChargeAmt;//: 暂收金额
	public String vipAmt;//:        vip金额
	
	
	
	

	public String guaranteeAgency;
	public String customerServiceMail;
	public String automaticBid;
	public String contactAddress;
	public String province;
	public String city;
	public String enterpriseasLegalPerson;
	public String hotline;
	public String registrationNumber;
	public String companyPhone;
	public String taxRegistrationCertificate;
	/**
	 * 		组织机构代码
	 */
	public String organizationCode;
	public String companyFax;
	public String registeredAddress;
	/**
	 * 		注册资本
	 */
	public String registeredCapital;
	/**
	 * 		注册机关
	 */
	public String registrationAuthority;
	
	
	/**
	 * 		开业日期
	 */
	public String openingDate;
	/**
	 * 		企业类型
	 */
	public String enterpriseType;
	/**
	 * 		股权结构
	 */
	public String ownershipStructure;
	/**
	 * 		管理费用
	 */
	public String administrativeExpenese;
	/**
	 * 		注册资本金
	 */
	public String contributedCapital;
	/**
	 * 		上线时间
	 */
	public String onlineTime;
	/**
	 * 		批准日期
	 */
	public String approvedDate;
	public String isOpptional;

	
	/**
	 * 下边为返回其他平台信息
	 */
	public List<Product2Bean> resultlist;//: 其他项目列表
	public List<WebSite> websitelist;//        网站信息
	public String commentCount;
	public String orderShareCount;
}
