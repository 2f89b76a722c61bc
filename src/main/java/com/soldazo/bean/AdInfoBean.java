/*
 * Holds one pop-up ad as parsed from JSON: its position type, text, image URL and the page opened
 * when it is tapped.
 */
package com.soldazo.bean;

/**
 * 弹出广告（getAdInfo）
 */
public class AdInfoBean {
	public String id;
	/** AD_POSITION_TYPE01 图片弹窗，AD_POSITION_TYPE02 文字提示条 */
	public String adPosition;
	public String adDescription;
	public String imgUrl;
	/** 点击后打开的页面 */
	public String destUrl;
}
