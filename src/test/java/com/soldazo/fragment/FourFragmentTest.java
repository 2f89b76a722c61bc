/*
 * Tests the account tab, FourFragment, through MainTabs. With holdings seeded in the backend it
 * checks the total, the breakdown handed to the detail screen, the icons and the page ad. With no
 * stored user or an expired token it checks the login cover and the zero total, and that the login
 * button opens LoginActivity.
 */
package com.soldazo.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.app.App;
import com.soldazo.bean.AssetBean;

import org.junit.Test;

import java.math.BigDecimal;

import fundservice.TradeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FourFragmentTest extends MainTabs {

	private static int drawableTop(TextView v) {
		// Index 1 of getCompoundDrawables is the top drawable; its shadow tells which resource it
		// was made from.
		return shadowOf(v.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void showsTheAccountSummaryAndThePageAd() {
		// held: 1000 shares of 000001 (NAV 1.2356) and 500.00 in 点财宝, beside the seeded 2000.00 in transit
		TradeApi trades = backend.api(TradeApi.class);
		trades.holding(backend.userByPhone(PHONE), "000001", "00002", null, true).share = new BigDecimal("1000");
		trades.holding(backend.userByPhone(PHONE), "000010", "00001", null, true).share = new BigDecimal("500");
		FourFragment four = tab(R.id.rdoMainFour, "four");
		View v = four.getView();
		TextView total = (TextView) v.findViewById(R.id.totalAsset);
		// 1000 shares × 1.2356 gives 1235.60 in funds; adding 500.00 and 2000.00 gives the 3735.60
		// total.
		waitFor(() -> "3735.60".equals(total.getText().toString()));
		v.findViewById(R.id.ll_detail).performClick();
		// The detail click hands the breakdown to the next screen as an AssetBean under
		// "assetBean".
		AssetBean asset = (AssetBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("assetBean");
		assertEquals("1235.60 500.00 2000.00", asset.fundAsset + " " + asset.benmiAsset + " " + asset.currentAsset);
		// The login cover stays hidden for a logged-in user.
		assertEquals(View.GONE, v.findViewById(R.id.view_transparent).getVisibility());
		assertEquals(R.drawable.bmdfh_redicon, drawableTop((TextView) v.findViewById(R.id.tv_score)));
		assertEquals(R.drawable.fanlih, drawableTop((TextView) v.findViewById(R.id.ll_account_rebate)));
		waitFor(() -> v.findViewById(R.id.ll_bg_show).getVisibility() == View.VISIBLE);
		assertEquals("新用户首笔申购费率1折，点击查看", ((TextView) v.findViewById(R.id.tv_ad)).getText().toString());
		// Waits until the tab button's top icon has become four_selector2.
		waitFor(() -> drawableTop((RadioButton) main.findViewById(R.id.rdoMainFour)) == R.drawable.four_selector2);
	}

	@Test
	public void withNoStoredUserTheAccountTabShowsTheLoginPrompt() {
		// as after the splash's skip on a later start without a stored login
		main = org.robolectric.Robolectric.buildActivity(com.soldazo.activity.MainActivity.class).setup().get();
		FourFragment four = tab(R.id.rdoMainFour, "four");
		assertEquals(View.VISIBLE, four.getView().findViewById(R.id.view_transparent).getVisibility());
		// With no user the total stays at 0.00.
		assertEquals("0.00", ((TextView) four.getView().findViewById(R.id.totalAsset)).getText().toString());
	}

	@Test
	public void anExpiredLoginShowsTheLoginPrompt() {
		openMain();
		// Clearing the backend's tokens makes the stored login invalid, so the tab's request comes
		// back as expired.
		backend.tokens.clear();
		FourFragment four = tab(R.id.rdoMainFour, "four");
		View cover = four.getView().findViewById(R.id.view_transparent);
		waitFor(() -> cover.getVisibility() == View.VISIBLE);
		// The expired login also clears the stored user.
		assertNull(App.getInstance().getUserInfo());
		four.getView().findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
