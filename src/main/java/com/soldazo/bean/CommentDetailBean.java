package com.soldazo.bean;

import java.io.Serializable;

// 评论详情bean
public class CommentDetailBean implements Serializable {

	private static final long serialVersionUID = 1714513062895009090L;

	/**
	 * Has the same fields as CommentBean except authorId and authorName, so keep both classes in
	 * step.
	 */
	public String id;// 评论ID
	public String userId;// 评论ID
	public String compositeScore; // 评分
	public String userLogoUrl; // 头像
	public String commentTime; // 时间
	public String contentText; // 内容
	public String userName; // 昵称
	public String productName; // 产品名称
	public String productId; // 产品ID
	public String replyCount; // 回复数
	public String highOpinionCount; // 推荐数
	public String productCode; // 产品编号
	public String productType;
	public String highOpinionFlag; // 推荐标记
}
