package com.soldazo.bean;

import java.io.Serializable;

// 活动bean
public class ActiveBean implements Serializable {
	/**
	 * Keep this value fixed; changing it makes ActiveBean data serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -8705873701085562824L;

	public String activityName;
	public String status; // 1 OPEN 开放中1 2 COMPLETED 已完结/已到期 3 NOTBEGIN 准备中 4
							// NOLEVEL 等级不合规 5 未获得资格
	public String activityCode;
	public String imgUrl;
	public String activityHtmlUrl;
	public String activityDate;
	public String statusDesc;
	public String endDate;

}
