/*
 * Serializable rating record for one fund code: ten-, five- and three-year grades and yields and a
 * level number, plus version, created and updated dates, enabledFlag, distinct and orderByClause,
 * all strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 收益评级
 */
public class RAssessBean implements Serializable{

	private static final long serialVersionUID = -8597968860384437622L;
	public String typeCode;
	public String typeDesc;
	public String tenYearGrade ;
	public String fiveYearGrade;
	public String id;
	public String fundCode;
	public String version;
	public String createdDate;
	public String lastUpdatedDate;
	public String updateLastInfo;
	public String enabledFlag;
	public String distinct;
	public String orderByClause;
	public String levelNo;
	public String threeYearGarde;
	public String tenYearYield;
	public String fiveYearYield;
	public String threeYearYield;
}
