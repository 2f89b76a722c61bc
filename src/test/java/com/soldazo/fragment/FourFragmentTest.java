package com.soldazo.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.LoginActivity;
import com.soldazo.app.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FourFragmentTest extends MainTabs {

	private static int drawableTop(TextView v) {
		return shadowOf(v.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void showsTheAccountSummaryAndThePageAd() {
		FourFragment four = tab(R.id.rdoMainFour, "four");
		View v = four.getView();
		TextView total = (TextView) v.findViewById(R.id.totalAsset);
		waitFor(() -> "15230.50".equals(total.getText().toString()));
		assertEquals(View.GONE, v.findViewById(R.id.view_transparent).getVisibility());
		assertEquals(R.drawable.bmdfh_redicon, drawableTop((TextView) v.findViewById(R.id.tv_score)));
		assertEquals(R.drawable.fanlih, drawableTop((TextView) v.findViewById(R.id.ll_account_rebate)));
		waitFor(() -> v.findViewById(R.id.ll_bg_show).getVisibility() == View.VISIBLE);
		assertEquals("新用户首笔申购费率1折，点击查看", ((TextView) v.findViewById(R.id.tv_ad)).getText().toString());
		waitFor(() -> drawableTop((RadioButton) main.findViewById(R.id.rdoMainFour)) == R.drawable.four_selector2);
	}

	@Test
	public void withNoStoredUserTheAccountTabShowsTheLoginPrompt() {
		// as after the splash's skip on a later start without a stored login
		main = org.robolectric.Robolectric.buildActivity(com.soldazo.activity.MainActivity.class).setup().get();
		FourFragment four = tab(R.id.rdoMainFour, "four");
		assertEquals(View.VISIBLE, four.getView().findViewById(R.id.view_transparent).getVisibility());
		assertEquals("0.00", ((TextView) four.getView().findViewById(R.id.totalAsset)).getText().toString());
	}

	@Test
	public void anExpiredLoginShowsTheLoginPrompt() {
		openMain();
		backend.tokens.clear();
		FourFragment four = tab(R.id.rdoMainFour, "four");
		View cover = four.getView().findViewById(R.id.view_transparent);
		waitFor(() -> cover.getVisibility() == View.VISIBLE);
		assertNull(App.getInstance().getUserInfo());
		four.getView().findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
