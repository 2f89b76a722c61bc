package com.soldazo.bean;

import java.io.Serializable;

// 货币收益bean
public class GReturnBean implements Serializable {
	private static final long serialVersionUID = -8597968860384437622L;

	/**
	 * The quarter yields are strings and must be parsed before any comparison.
	 */
	public String id;
	public String typeCode;// 类型编号
	public String typeDesc; // 描述
	public String fundCode; // 基金代码
	/**
	 * The spellings firstQuaterYiled and fouthQuaterYield are part of the serialized form;
	 * renaming them loses the value.
	 */
	public String firstQuaterYiled; // 第一季度收益
	public String secondQuaterYield;// 第二季度收益
	public String thirdQuaterYield;// 第三季度收益
	public String fouthQuaterYield; // 第四季度收益
	public String levelNo;
	public String createdDate;// 创建时i即
	public String distinct; // 不区分大小写
	public String version;// 蹜本 default 1
	public String lastUpdatedDate; // 修改日期
	public String orderByClause; // 升序還是降序
	public String updateLastInfo; // 更新最后信息
}
