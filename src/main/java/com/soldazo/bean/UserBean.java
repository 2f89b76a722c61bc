/*
 * Serializable user profile holding an error code and message pair, personal and contact details,
 * bank fields, the session token and its creation time. clear() only blanks the token, and
 * toString() joins most fields into one bracketed line.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class UserBean implements Serializable{
	private static final long serialVersionUID = 6756463013740255263L;
	
	public String errCode;
	public String errMsg;
	
	public String adress;
	public String anualEarning;
	public String bankAccount;
	public String bankName;
	public String bankPassword;
	public String birthDate;
	public String birthMonth;
	public String birthYear;
	public String career;
	public String city;
	public String country;
	public String district;
	public String education;
	public String email;
	public String id;
	public String idCardNumber;
	public String landline;
	public String maritalStatus;
	public String phone;
	public String province;
	public String qq;
	public String realName;
	public String remark;
	public String residence;
	public String sex;
	public String token;//token
	/**
	 * TokenCreatedTimeBean defines no toString of its own, so toString() below prints this field
	 * as a class name and hash code, or as null.
	 */
	public TokenCreatedTimeBean tokenCreatedTime;
	public String userLogoImage;
	public String userLogoUrl;
	public String userName;
	public String webChat;
	public String individualResume;//个人简介
	public String personalSignature;//个性签名
	
	//清除token
    public void clear(){
    	// Sets the token to an empty string rather than null and leaves every other field
    	// untouched, so after clear() tokenCreatedTime still holds the old time.
    	this.token = "";
    }
	@Override
	public String toString() {
		// Fields are listed by hand, so individualResume and personalSignature are not printed,
		// and a new field appears only if it is added here. For example, a bean with only userName
		// "a" set gives output that begins UserBean [errCode=null, errMsg=null and shows
		// userName=a near the end.
		return "UserBean [errCode=" + errCode + ", errMsg=" + errMsg + ", adress=" + adress + ", anualEarning="
				+ anualEarning + ", bankAccount=" + bankAccount + ", bankName=" + bankName + ", bankPassword="
				+ bankPassword + ", birthDate=" + birthDate + ", birthMonth=" + birthMonth + ", birthYear=" + birthYear
				+ ", career=" + career + ", city=" + city + ", country=" + country + ", district=" + district
				+ ", education=" + education + ", email=" + email + ", id=" + id + ", idCardNumber=" + idCardNumber
				+ ", landline=" + landline + ", maritalStatus=" + maritalStatus + ", phone=" + phone + ", province="
				+ province + ", qq=" + qq + ", realName=" + realName + ", remark=" + remark + ", residence=" + residence
				+ ", sex=" + sex + ", token=" + token + ", tokenCreatedTime=" + tokenCreatedTime + ", userLogoImage="
				+ userLogoImage + ", userLogoUrl=" + userLogoUrl + ", userName=" + userName + ", webChat=" + webChat
				+ "]";
	}
	
}
