package com.soldazo.bean;

import java.io.Serializable;

// 货币收益表现 bean
public class HPerformanceBean implements Serializable {
	private static final long serialVersionUID = -8597968860384437622L;
	public String id;
	public String typeCode; // 类型编号
	public String typeDesc; // 描述
	/**
	 * The yearly yields are strings; curYiled keeps its spelling, since renaming drops the
	 * serialized value.
	 */
	public String curYiled; // 当前收益
	public String lastYearYield;// 上一年度收益
	public String lastTwoYearYield;// 上上一年度收益
	public String levelNo; // 优先级
	public String createdDate; // 创建时间
	public String distinct; // 不区分大小写
	public String enabledFlag; // 启用
	public String version; // 版本
	public String lastUpdatedDate; // 上一次更新时间
	public String orderByClause; // 升序還是降序
	public String updateLastInfo; // 是否更新最后
}
