/*
 * Describes one pairing scene for current-account products, with its counts and tag list; levelNo
 * is used for ordering.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

// 活期搭配bean
public class CurrentSceneBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;

	public String sceneHtmlUrl; // 场景详情链接
	public String sceneName; // 场景名称
	public String imgUrl; // 场景图标链接
	public String levelNo; // 优先级(用做排序)
	public String id; // 场景ID
	public String sceneDesc; // 场景描述
	public String shareDetail; // 分享详单
	public String sceneTagDesc; // 场景标签
	public String commentCount; // 评论数
	public String highOpinionCount; // 推荐数
	/**
	 * An int, so it reads 0 when not set, while the string fields stay null.
	 */
	public int productCount; // 产品数
	public List<Tag> tagList; // 标签列表
	
	/**
	 * A non-static inner class, so each Tag holds a reference to its enclosing CurrentSceneBean,
	 * and serializing a Tag also serializes that bean.
	 */
	public class Tag implements Serializable{
		public String id;
		public String name;
	}
}
