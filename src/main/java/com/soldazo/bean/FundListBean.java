/*
 * Wraps a fund list in a Serializable object so it can be put into an Intent extra; the FundBean
 * elements must also be serializable for this to work.
 */
package com.soldazo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 基金列表，用于在Intent中传递
 */
public class FundListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<FundBean> list;

	public List<FundBean> getList() {
		return list;
	}

	public void setList(List<FundBean> list) {
		this.list = list;
	}
}
