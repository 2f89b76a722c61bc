/*
 * Serializable notice holder that pairs message fields such as imgUrl, messageCode, content and
 * destUrl with errCode and errMsg strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 系统通知消息
 */
public class MessagesBean implements Serializable{

	private static final long serialVersionUID = -8705873701085562824L;
	
	public String imgUrl;
	public String errCode;
	public String messageCode;
	public String tittle;
	public String content;
	public String destUrl;
	public String errMsg;
}
