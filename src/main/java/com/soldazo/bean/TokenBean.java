/*
 * Serializable token response holder: access and refresh tokens, expiry, error code and message,
 * unionid, scope, token and openid, all as strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class TokenBean implements Serializable{

	private static final long serialVersionUID = 4490940302185791313L;

	public String access_token;
	public String refresh_token;
	public String expires_in;
	public String errcode;
	public String errmsg;
	public String unionid;
	public String scope;
	public String token;//token
	public String openid;
}
