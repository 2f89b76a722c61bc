/*
 * Serializable message record of public string fields (type, tag, user and message ids, status and
 * creation date), none of them parsed or checked here.
 */
package com.soldazo.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{

	private static final long serialVersionUID = -8597968860384437622L;
	public String type;
    public String tittle;
    public String summury;
    public String mTag;
    public String mTgaDesc;
    public String userId;
    public String createdDate;
    public String messageId;
    public String messageStatus;
    public String messageSendId;

}
