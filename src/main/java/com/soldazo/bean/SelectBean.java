/*
 * Serializable choice entry with an id, userTypeName, platform name and platform logo URL.
 */
package com.soldazo.bean;

import java.io.Serializable;

/**
 * 选择
 */
public class SelectBean implements Serializable{

	private static final long serialVersionUID = 7289447904656693992L;
	public String id;
	public String userTypeName;
	public String platformName;
	
	public String platformLogoUrl;
	

}
