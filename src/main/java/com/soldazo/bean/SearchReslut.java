/*
 * Groups the search results of one type under a tag name. The matching products are held in a
 * public list that the constructor sets.
 */
package com.soldazo.bean;

import java.util.List;

/**
 * 搜索结果的一组（type：1 公司/机构，3 活期产品，4 基金产品…）
 */
public class SearchReslut {
	public List<GlobalProductBean> listData;
	public String type;
	public String tagName;

	public SearchReslut(List<GlobalProductBean> listData, String type, String tagName) {
		this.listData = listData;
		this.type = type;
		this.tagName = tagName;
	}
}
