package com.soldazo.bean;

import java.io.Serializable;

// 评论bean
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 4597042579592577977L;

	/**
	 * The counts below are strings and must be parsed before any arithmetic.
	 */
	public String id;// 评论ID
	public String userId;// 用户ID
	public String compositeScore; // 综合评分
	public String userLogoUrl; // 头像URL地址
	public String userName; // 昵称
	public String productName; // 产品名称
	public String productId; // 产品ID
	public String commentTime; // 评论时间描述
	public String replyCount; // 回复数量
	public String contentText;// 评论内容描述
	public String highOpinionCount; // 推荐数量
	public String productCode; // 产品编码
	public String productType; // 产品类型
	public String highOpinionFlag; // 推荐标记
	/**
	 * authorId and authorName are set apart from userId and userName, so they need not match.
	 */
	public String authorId;// 评论ID
	public String authorName;// 昵称
}
