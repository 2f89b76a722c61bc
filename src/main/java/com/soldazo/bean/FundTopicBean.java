/*
 * Holds one recommended topic's id, title and column image URL for a list entry.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 推荐专题bean
public class FundTopicBean implements Serializable{
	private static final long serialVersionUID = -8705873701085562824L;
	public String id; // 专题ID
	public String topicTitle; // 专题Title
	public String smallImgUrl; // 专题栏目图片Url
}
