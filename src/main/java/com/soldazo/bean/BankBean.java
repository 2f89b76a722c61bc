package com.soldazo.bean;

import java.io.Serializable;

// 银行bean
public class BankBean implements Serializable {
	private static final long serialVersionUID = -8597968860384437622L;

	/**
	 * bankno and bankNo are two separate fields, and each is read on its own.
	 */
	public String bankno;// 银行编码
	public String bankNo; // 银行编码
	public String banknm;// 银行名称
	public String bankAccount; // 银行名称
	public String descquota;// 限额描述
	public String limtAmt; // 银行限额
	public String bankHeadOffice; // 银行名称
}
