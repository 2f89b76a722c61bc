/*
 * Serializable sign-in entry: operation type and description, creditNum, isSigned flag, creation
 * date and text, all strings.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class SignBean implements Serializable{

	private static final long serialVersionUID = -4380512154909496318L;
	
	public String operateType;
	public String operateDesc;
	public String creditNum;
	public String isSigned;
	public String createdDate;
	public String text;

}
