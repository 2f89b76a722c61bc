/*
 * Describes an activity image tied to a product or activity, and activityType holds one of the
 * ACTIVITY_TYPE strings declared below.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 活动图片bean
public class ImageBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;
	/**
	 * Compare activityType with equals against the ACTIVITY_TYPE constants, since they are String
	 * values and not an enum.
	 */
	public String imgUrl; // 图片地址
	public String projectId; // 产品&活动编码
	public String activityType; // 活动类型
	public String activityDesc; // 活动介绍

	// 开通直通车(活动账户) 去开通(直通车、活动账户)
	public static final String ACTIVITY_TYPE01 = "PTP_ACTIVITY_TYPE01";
	// 快截模式(快速购买)
	public static final String ACTIVITY_TYPE02 = "PTP_ACTIVITY_TYPE02";
	// 参与活动(加息、体验金(需要提请求参与活动))
	public static final String ACTIVITY_TYPE03 = "PTP_ACTIVITY_TYPE03";
	// 立即购买(正常购买)
	public static final String ACTIVITY_TYPE04 = "PTP_ACTIVITY_TYPE04";
}
