/*
 * Opens the trade channel screen for fund 000001 the way the fund detail screen does, with
 * pageType 0 in the app cache. It then checks what tapping a channel does. With an account and
 * card it starts ApplyFundActivity and caches fundCode and channelCode. Without an account it
 * offers opening one, and without a card it offers binding one. An expired login leads to
 * LoginActivity.
 */
package com.soldazo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;

/** 基金交易: the channels of a fund, then the account / card checks and the purchase screen. */
public class TransFundActivityTest extends TradeTest {

	/** FundDetailActivity writes pageType "0" and opens the screen with the fund. */
	private TransFundActivity openFromFundDetail() {
		cache("pageType", "0");
		return open(TransFundActivity.class, new Intent().putExtra("fundCode", "000001").putExtra("fundName", "明川成长混合"));
	}

	private void choose(TransFundActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.channel_list);
		// Builds the row view from the adapter so the click carries a view, and passes the
		// position as the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void choosingAChannelWithAccountAndCardOpensThePurchase() {
		openWithCard("00002");
		TransFundActivity a = openFromFundDetail();
		// The channels are listed in this order, so position 0 is channel 00001 and position 1 is
		// 00002.
		assertEquals("[基金交易, 请选择交易渠道, 点财宝, 明川基金直销, 青禾基金直销]", texts(a.getWindow().getDecorView()).toString());
		choose(a, 1);
		Intent i = next(a);
		assertStarted(ApplyFundActivity.class, i);
		assertEquals("00002", i.getStringExtra("channelCode"));
		assertEquals("000001", App.getInstance().getCacheData().get("fundCode"));
		assertEquals("00002", App.getInstance().getCacheData().get("channelCode"));
	}

	@Test
	public void aChannelWithoutAccountOrCardOffersOpeningOrBinding() {
		// Only 00002 gets an account and it has no card, so position 0 lacks the account and
		// position 1 lacks the card.
		accounts().openAccount(user(), "00002", NAME, ID, PWD);
		TransFundActivity a = openFromFundDetail();
		choose(a, 0);
		assertEquals("您还没有基金账户,是否立即开户?", alert());
		confirm();
		Intent i = next(a);
		assertStarted(BindIdCardActivity.class, i);
		assertEquals("00001", i.getStringExtra("channelCode"));
		choose(a, 1);
		assertEquals("您的基金账户还未绑定银行卡,是否立即绑定?", alert());
		confirm();
		assertStarted(BindCardActivity.class, next(a));
	}

	@Test
	public void anExpiredLoginLeadsToLogin() {
		expireLogin();
		TransFundActivity a = openFromFundDetail();
		assertEquals("登录已过期，请重新登录", alert());
		assertLogin(a);
	}
}
