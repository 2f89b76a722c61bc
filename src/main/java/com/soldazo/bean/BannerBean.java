/*
 * Describes one banner as public strings: levelNo gives its priority, and forwardType with
 * forwardId says which page a tap opens.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 广告条bean
public class BannerBean implements Serializable {
	private static final long serialVersionUID = 7457073771533588003L;

	public String levelNo; // 优先级
	public String imgUrl; // 自定义数据ID
	public String destUrl; // 图片地址。和自定义数据ID只返回一个，另一个返回为null"
	public String forwardId; // 前往的页面ID
	public String forwardType; // 前往的页面类型(PRODUCT_TYPE02:3年以上理财,PRODUCT_TYPE05:保险)
}
