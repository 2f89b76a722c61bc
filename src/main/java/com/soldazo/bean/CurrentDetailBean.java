package com.soldazo.bean;

import java.io.Serializable;

// 活期理财详情bean
public class CurrentDetailBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;

	public String compositeScore;// 综合评分
	public String id; // 产品ID
	public String productName; // 产品名称
	public String productCode; // 产品代码
	public String productType; // 产品分类
	public String platformName; // 平台名称
	public String openTimeDesc; // 开放时间描述
	public String dailyLimit; // 单日限额
	/**
	 * netYield and sevenDayYield are text and must be parsed before any comparison.
	 */
	public String netYield; // 最新万份收益
	public String sevenDayYield;// 七日年化率
	public String appDownloadUrl; // APP下载地址
	public String productDetailUrl; // 产品详情URL
	public String favoriteCount; // 收藏数
	public String commentCount; // 评论数
	public String minInvestAmt; // 最低投资额
	public String cooperationPartner; // 合作银行（不知道格式如何，提供下载链接传递txt文档）
	public String issuingAgency; // 发行机构
	public String issuingAgencyUrl; // 发起机构链接
	/**
	 * Use withdrawSpeed for comparing and withdrawSpeedDesc only for display; parse it first so
	 * "9" ranks below "10".
	 */
	public String withdrawSpeed; // 赎回速度对应值（用于比较）
	public String withdrawSpeedDesc; // 赎回速度描述
	public String evaluationDimensionOne; // 评测维度1
	public String evaluationDimensionTwo; // 评测维度2
	public String evaluationDimensionThr; // 评测维度3
	public String starLevel; // 星级
	public String highOpinionCount; // 推荐数量
	public String negativeCount; // 不推荐数量
	public String orderShareCount; // 下单分享统计数量
	/**
	 * currentFundCode is a separate field from productCode, and each is read on its own.
	 */
	public String currentFundCode; // 基金
	public String lastUpdatedDate; // 收益刷新时间
	public String fundStatus; // 基金状态
	/**
	 * Spelled with a double p, the same as in CurrentBean and FundBean.
	 */
	public String isOpptional;
	public String financingScaleDesc; // 基金规模
	public String platformId; // 平台ID
	public String platformLogoUrl; // 平台LOGOURL
}
