/*
 * Describes one sales channel by name and code, plus two strings about the user's account and bank
 * there.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 渠道bean
public class ChannelBean implements Serializable {
	private static final long serialVersionUID = -7127174156949843342L;

	public String channelName;// 渠道名称
	public String channelCode; // 渠道编码
	public String haveAcount; // 账号
	public String haveBank; // 银行名称
}
