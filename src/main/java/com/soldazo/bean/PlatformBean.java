/*
 * Serializable summary of one platform: name, logo, star level, score, opinion counts, company
 * name and location, all as public strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 平台
 */
public class PlatformBean implements Serializable{

	private static final long serialVersionUID = -8705873701085562824L;
	
	public String id;
	public String platformName;
	public String platformLogoUrl;
	public String starLevel;
	public String compositeScore;
	public String highOpinionCount;
	public String negativeCount;
	public String companyName;
	public String province;
	public String city;
	public String isOpptional;
}
