/*
 * Pairs a code with its display value in a plain serializable holder.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 关系名称bean
public class CodeBean implements Serializable {
	private static final long serialVersionUID = 639230064944477952L;
	public String code;
	public String codeValue;
}
