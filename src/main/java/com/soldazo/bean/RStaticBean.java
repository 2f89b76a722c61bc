/*
 * Serializable risk record for one fund code, holding similarAvgRisk and benchmarkIndexRisk beside
 * a type, level number, version, dates, enabledFlag, distinct and orderByClause, all as strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 风险统计
 */
public class RStaticBean implements Serializable{

	private static final long serialVersionUID = -8597968860384437622L;
	public String typeCode;
	public String typeDesc;
	public String fundCode;
	public String version;
	public String createdDate;
	public String lastUpdatedDate;
	public String updateLastInfo;
	public String enabledFlag;
	public String distinct;
	public String orderByClause;
	public String id;
	public String levelNo;
	public String similarAvgRisk;
	public String benchmarkIndexRisk;

}
