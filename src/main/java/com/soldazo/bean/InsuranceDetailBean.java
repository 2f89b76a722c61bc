package com.soldazo.bean;

import java.io.Serializable;

// 保险详情bean
public class InsuranceDetailBean implements Serializable {

	private static final long serialVersionUID = 1714513062895009090L;

	public String id; // 保险ID
	public String featuredContent; // 产品特色
	public String securityContent; // 保障内容
	public String compositeScore;// 综合评分
	public String productName; // 产品名称
	public String platformLogoUrl; // 平台LOGO地址
	public String isOpptional;
	/**
	 * price carries a unit in its text, so it cannot be parsed as a plain number.
	 */
	public String price; // 价格(带文字单位暂时没定义)
	public String insuranceTypeDesc; // 产品类型描述
	public String underwritingAge; // 投保年龄
	public String paymentMethod; // 缴费方式
	public String guaranteePeriod; // 保障期限
	public String companyName; // 保险公司
	public String applicableUserdDesc; // 投保人限制
	public String responsibilityDesc; // 详细责任
	public String purchaseReason;// 购买理由
	public String platformId;

	public String starLevel; // 星级
	public String evaluationDimensionOne; // 评测维度1
	public String evaluationDimensionTwo; // 评测维度2
	public String evaluationDimensionThr; // 评测维度3
	/**
	 * The counts are strings, so parse them before comparing; as text "9" sorts after "10".
	 */
	public String highOpinionCount; // 推荐数量
	public String negativeCount; // 不推荐数量
	public String favoriteCount; // 收藏数
	public String commentCount; // 评论数
}
