package com.soldazo.bean;

import java.io.Serializable;

// 建议bean
public class FeedBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;

	public String id; // 反馈ID
	public String userId; // 用户ID
	public String createdDate; // 创建时间
	public String feedbackId; // 反馈ID
	public String summury; // 内容
	public String replyStatus; // 已回复 用不上,略过 1 已回复 2 未回复
	public String feedbackTime; // 反馈时间
	/**
	 * readFlag is the text Y or N, not a boolean; any other value counts as neither.
	 */
	public String readFlag; // 已读标记 Y已读 N未读
}
