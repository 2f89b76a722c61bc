/*
 * Serializable wrapper holding a single tag string, with no other state.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 标签管理
 */
public class TagBean implements Serializable{
	private static final long serialVersionUID = -8705873701085562824L;

	public String tag;
}
