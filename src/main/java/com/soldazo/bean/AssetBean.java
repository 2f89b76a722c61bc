package com.soldazo.bean;

import java.io.Serializable;

// 用户资产bean
public class AssetBean implements Serializable {
	private static final long serialVersionUID = 7289447904656693992L;
	public String userName; // 用户名
	public String userLogoUrl; // 用户LOGO地址
	/**
	 * Asset amounts are strings, so parse them before comparing or adding; as text "9" sorts after
	 * "10".
	 */
	public String totalAsset; // 推移总资产
	public String haveAcount; // 是否已开户
	public String lastLoginTime; // 最后登陆时间描述
	public String haveBank; // 是否已绑卡
	public String currentAsset;// 在途资产
	public String fundAsset; //基金已赚总资产
	public String showCreditRedIcon; // 是否显示我的信用按钮右上角红色图标
	public String benmiAsset; //负债总额
}
