package com.soldazo.bean;

import java.io.Serializable;

// 持有收益bean
public class HReturnBean implements Serializable {
	private static final long serialVersionUID = -8597968860384437622L;
	public String id;
	public String fundCode; // 基金编码，主键
	public String typeCode; // 类型编码匹配字典表
	public String typeDesc; // 描述
	public String fundReturn; // 业绩收益
	public String benchmarkIndexReturn; // 业绩基准收益
	public String similarAvgReturn; //同类品均值
	/**
	 * similarRank and totalReturn together give a rank out of a total, e.g. 12 of 300, and both
	 * are strings.
	 */
	public String similarRank; // 同类品排名
	public String totalReturn; // 同类品总数
	public String levelNo; // 优先级
	public String createdDate; // 创建时间
	public String distinct; // 不区分大小写
	public String enabledFlag; // 启用
	public String version; // 版本
	public String lastUpdatedDate; // 上一次更新时间
	public String orderByClause; // 升序還是降序
	public String updateLastInfo; // 是否更新最后
}
