/*
 * Serializable user profile holding nickname, location, sex, headimgurl, language, openid and
 * unionid, all as strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class WeiXinBean implements Serializable{

	private static final long serialVersionUID = -9143529694773478096L;
	
	public String nickname;
	public String province;
	public String city;
	public String country;
	public String sex;
	public String headimgurl;
	public String language;
	public String openid;
	public String unionid;

}
