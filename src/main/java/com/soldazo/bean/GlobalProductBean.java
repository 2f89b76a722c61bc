/*
 * A generic product-type entry with code, name and id, plus type and sub-type strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 全局产品类型bean
public class GlobalProductBean implements Serializable {
	private static final long serialVersionUID = 7289447904656693992L;

	public String code;
	public String name;
	public String id;
	public String type;
	public String subType;
}
