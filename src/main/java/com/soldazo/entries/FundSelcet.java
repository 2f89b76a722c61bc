/*
 * Database table entity for "fundSelcet" that stores a fund's code, name, type, yields, net-worth
 * date and value as strings, plus two boolean flags that start false.
 */
package com.soldazo.entries;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 基金选择信息实体类
 */
@Table(name = "fundSelcet")
public class FundSelcet extends EntityBase {

	/**
	 * 基金编号
	 */
	public String fundCode;
	/**
	 * 基金名称
	 */
	public String fundName;
	/**
	 * 类型
	 */
	public String fundTypeDesc;

	/**
	 * 七日收益率
	 */
	public String dailyYield;

	/**
	 * 万份收益
	 */
	public String yield;

	/**
	 * 净值更新日期
	 */
	public String netWorthDate;

	/**
	 * 净值
	 */
	public String netWorthValue;
	/**
	 * 判断是否已经选中的标志位
	 */
	public boolean selectFlag = false;

	public boolean startFlag = false;

}
