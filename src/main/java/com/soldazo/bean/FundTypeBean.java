/*
 * One option for a fund search filter: a name shown to the user and its code.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 理财搜索基金函bean
public class FundTypeBean implements Serializable {
	private static final long serialVersionUID = -2846122995483104498L;
	public String name;// 地区名或者搜索条件名
	public String code;// 地区代码或者搜索条件ID
}
