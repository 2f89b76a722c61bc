/*
 * Holds the details of one held fund position, such as share counts, market value, yields, bonus
 * choice, bank card and channel, as public strings, with a toString for logging.
 */
package com.soldazo.bean;

import java.io.Serializable;

// 持有基金详情bean
public class DetailBean implements Serializable {
	private static final long serialVersionUID = 3198048272339340128L;
	public String bankCardNo;// 银行卡号
	public String bonusType;// (红利值)
	public String bonusTypeChangable; // 是否显示分红方式选择
	public String fundName;// 产品名称
	public String fundYield;// 昨日收益额
	public String dailyYield;// 万份收益(当日体验金，非体验金填-)
	public String netWorthDate;// 日期
	public String fundYieldRate;// 累计收益(非体验金显示百分比,体验金显示金额)
	public String sevenDayYield;// 七日年化收益(非体验金不显示)
	public String usabelShare;// 可用份额
	public String marketWorth;// 市值
	public String fundShare;// 持有份额
	public String fundTypeDesc;// 体验金、 体验金到期日、基金类型
	public String bonusTypeDesc; // 分红方式描述
	public String freezerShare; // 冻结份额(非体验金不显示)
	public String bankName;// 银行名称
	public String fundCode;// 产品编号
	public String tradeDate; // 交易日期
	public String channelName; // 渠道名称
	public String underwayAmt; // 在途资金
	public String channelCode; // 渠道代码

	@Override
	public String toString() {
		// Builds the log text from a subset of fields: netWorthDate, usabelShare, freezerShare,
		// tradeDate and underwayAmt are left out, so they never appear in this output. String
		// concatenation prints an unset field as the text null rather than failing.
		return "DetailBean [bankCardNo=" + bankCardNo + ", bankName="
				+ bankName + ", channelName=" + channelName + ", channelCode="
				+ channelCode + ", fundCode=" + fundCode + ", fundName="
				+ fundName + ", fundShare=" + fundShare + ", fundYield="
				+ fundYield + ", marketWorth=" + marketWorth + ", bonusType="
				+ bonusType + ", bonusTypeDesc=" + bonusTypeDesc
				+ ", sevenDayYield=" + sevenDayYield + ", fundYieldRate="
				+ fundYieldRate + ", dailyYield=" + dailyYield
				+ ", fundTypeDesc=" + fundTypeDesc + ", bonusTypeChangable="
				+ bonusTypeChangable + "]";
	}

}
