package com.soldazo.bean;

import java.io.Serializable;

// 保险bean
public class InsuraceBean implements Serializable {
	private static final long serialVersionUID = 4812660341624865854L;

	public String id; // 保险ID
	public String platformLogoUrl; // 平台LOGO
	public String productName; // 商品描述
	/**
	 * Spelled with two p's, as in other beans; price is text and is not parsed here.
	 */
	public String isOpptional;// 是否可购买
	public String price; // 价格
	public String guaranteePeriod; // 保障期限
	public String companyName; // 公司名称
	public String compositeScore;// 评分
	public String starLevel;// 星级
	public String underwritingAge; // 投保年龄
	public String platformId; // 平台ID
	public String insuranceTypeDesc; // 保险类型
}
