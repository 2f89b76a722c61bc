/*
 * Groups one month's SignBean records in resultList, with month naming the month they belong to.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

// 月度bean数bean
public class BeanDetailBean implements Serializable {
	private static final long serialVersionUID = 639230064944477952L;
	public List<SignBean> resultList;
	public String month;
}
