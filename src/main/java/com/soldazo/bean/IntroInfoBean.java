package com.soldazo.bean;

import java.io.Serializable;

// 启动页图片bean
//大小尺寸
//大Logo：长宽比4:3，尺寸800px*600px，<100kb
//小Logo：长宽比4:3，尺寸400px*300px，<50kb
//标题：不能换行，最多8个汉字的长度
//描述：不能换行，最多12个汉字的长度
public class IntroInfoBean implements Serializable {
	private static final long serialVersionUID = -8705873701085562824L;

	/**
	 * The size and length limits above are not checked anywhere in this class.
	 */
	public String largeLogoUrl; // 大Logo
	public String smallLogoUrl; // 小Logo
	public String describtion; // 等于null先做null处理
	public String title;// 标题
	public String destPageType; // 等于null先做null处理
}
