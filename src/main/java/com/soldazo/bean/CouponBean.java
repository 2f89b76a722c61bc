package com.soldazo.bean;

import java.io.Serializable;

// 优惠券bean
public class CouponBean implements Serializable {
	private static final long serialVersionUID = -344156132511372753L;
	
	public String tradeId; // 惠币ID, 查询功能页面用
	public String discountCode; // 惠券对应ID, 加息券或体验金对应ID, 用于选择
	/**
	 * The one string holds a rate for interest coupons and an amount for trial money, so check the
	 * kind before using it.
	 */
	public String discountAmt; // 加息数值或者体验金额,(加息数值为百分比，要乘以10000，后台根据期限自动选择加息时间)
	public String discountTitle; // 标题
	public String discountDesc; // 简介
	/**
	 * Compare discountStatus with the full PTP_DISCOUNTSTATUS codes; an unknown code matches none
	 * of them.
	 */
	public String discountStatus; // 状态 PTP_DISCOUNTSTATUS_FUTURE:未生效, PTP_DISCOUNTSTATUS_OPEN:已生效, PTP_DISCOUNTSTATUS_CLOSE:已过期, PTP_DISCOUNTSTATUS_DISABLE:已使用,
	public String discountStatusDesc; // 惠币状态描述
	public String alertImgUrl; // 展示样式(图片URL)
	public String destPageCode; // 跳转页面 目前用不上 ,可为null
	public String destHtmlUrl; // 跳转页面URL 详细请求见社区, 可为null
	public String activityCode; // 加息活动编码
	public String discountTag; // 标签  供APP匹配期限用
	public String valueDesc; // 值描述
	public String effectiveDate; // 生效期限
}
