package com.soldazo.bean;

import java.io.Serializable;

/**
 * 等待收益
 */
public class RecordBean implements Serializable{
	private static final long serialVersionUID = -1597570591527935839L;

	public String fundCode;//产品代码
	public String id;//id
	public String fundName;//产品名称
	public String type;//类型 0 申购 1 赎回 2分红 4转换转出 5转换转入
	public String typeDesc;//类型描述
	public String tradeAmt;//申请金额
	public String tradeStatus;//交易状态
	public String tradeStatusDesc;//状态描述
	public String purchaseAmt;//申请金额
	public String confirmAmt;//确认金额
	public String fee;//手续费
	public String confirmDate;//确认日期
	public String createdDate;//申请时间
	public String completeDate;//交易日期
	public String confirmNav;//确认净值
	public String confirmShare;//确认份额
	public String saleNum;//卖出份额
	/**
	 * Not final: a reassignment changes the text for every RecordBean. The trailing comments tie
	 * code 0 and code 1 to these two descriptions.
	 */
	public static String BONUS_TYPE_0_DESC = "红利再投";//0 红利再投
	public static String BONUS_TYPE_1_DESC = "现金分红";//1 现金分红
	public String oldBonusType;
	public String oldBonusTypeDesc;
	public String newBonusType;
	public String newBonusTypeDesc;
	public String bankCardNo;//卡号
    public String accountNo;
    public String bankName;
    public String bankNo;
    public String channelCode;
    public String channelName;

}
