package com.soldazo.bean;

import java.io.Serializable;

// 活动基金bean
public class ActiveFundBean implements Serializable {
	/**
	 * Every field is a String, so callers parse numbers, flags and dates themselves.
	 */
	private static final long serialVersionUID = 2632230185205818670L;

	/**
	 * id is held apart from activityCode and fundCode, and none of them is checked here.
	 */
	public String id;

	// 活动编码;
	public String activityCode;
	// 基金编码;
	public String fundCode;
	// 基金名称;
	public String fundName;
	// 基金类型;
	public String fundTypeDesc;
	// 基金收益率简述;
	public String yaerYield;
	// 收益类型简述;
	public String yieldTypeDesc;
	// 基金备注;
	public String fundRemark;
	// 启用标记;
	public String enabledFlag;
	// 创建日期;
	public String createdDate;
	// 修改日期;
	public String lastUpdatedDate;
	// 最后更新标记;
	public String updateLastInfo;
	// 版本;
	public String version;
	// 无视机制返回字段，可用于Order By子句;
	public String orderByClause;
	// 无视机制返回字段，可用于Distinct子句;
	public String distinct;
}
