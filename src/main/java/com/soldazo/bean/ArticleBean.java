/*
 * Carries one article's title, summary, publish time and link as plain public strings for display.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 文章bean
public class ArticleBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;

	public String tittle; // 标题
	public String summury; // 简介
	public String publishDate; // 发布时间
	public String articleUrl; // 文章URL
}
