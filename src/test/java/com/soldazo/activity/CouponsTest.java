/*
 * Drives the coupon screen. It checks the per-status tab counts and rows, and activating a code
 * through the backend, which moves a coupon into the activated tab. It also covers repeated,
 * unknown and blank codes, the help page link, an account without coupons, and an expired login.
 * The counts in the tab labels come from the backend's answer, so the first assertions wait for
 * them.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.view.View;

import com.bralanex.finance.ldc.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的点财券: the coupons by status, activating a code, the help page. */
public class CouponsTest extends MsgTest {

	/**
	 * Returns the text of a status tab, such as 已激活(2), which carries the tab's coupon count.
	 */
	private static String label(BenMiCouponActivity a, int id) {
		return ((RadioButton) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills in the code field and presses activate. Any result arrives as a toast or an alert,
	 * which the caller checks.
	 */
	private static void activate(BenMiCouponActivity a, String code) {
		((EditText) a.findViewById(R.id.et_discountCode)).setText(code);
		click(a, R.id.btn_active);
	}

	@Test
	public void listsTheCouponsByStatusAndActivatesACode() {
		loginAs(PHONE);
		BenMiCouponActivity a = start(BenMiCouponActivity.class, null);
		ListView list = list(a, R.id.active_list);
		// Waiting for the first tab's count means the backend has answered. The other counts and
		// rows can then be read at once.
		waitFor(() -> "已激活(2)".equals(label(a, R.id.rb_unuse)));
		assertEquals("未激活(1)", label(a, R.id.rb_guoqi));
		assertEquals("已结束(1)", label(a, R.id.rb_use));
		assertEquals("¥888 新手体验金 截止日期:2099-06-30 已存入彩金账户", rows(list).get(0));
		assertEquals(2, rows(list).size());
		// Tapping an activated coupon only shows a toast and starts no screen.
		tapRow(list, 0);
		assertEquals("彩金已激活，请查看彩金账户", toast());
		click(a, R.id.rb_guoqi);
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("¥1000 基金申购体验金"));
		click(a, R.id.rb_use);
		assertTrue(rows(list).get(0).startsWith("¥500 春节体验金"));

		// Activating DC8888 raises the activated count from 2 to 3. The list stays on the 已结束 tab
		// until rb_unuse is clicked, where the new coupon is the third row. The code field is
		// cleared afterwards.
		activate(a, "DC8888");
		waitFor(() -> "已激活(3)".equals(label(a, R.id.rb_unuse)));
		assertEquals("激活成功", toast());
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).startsWith("¥500 春节体验金"));
		click(a, R.id.rb_unuse);
		assertEquals(3, rows(list).size());
		assertTrue(rows(list).get(2).startsWith("¥2000 邀请码体验金"));
		assertEquals("", ((EditText) a.findViewById(R.id.et_discountCode)).getText().toString());

		// Each failed activation is reported in an alert that has to be confirmed, unlike the
		// blank-code case, which uses a toast.
		activate(a, "DC8888");
		confirmAlert("该优惠代码已被使用");
		activate(a, "DC1234");
		confirmAlert("优惠代码无效，请核对后重新输入");
		// Two spaces count as no code, so a toast asks for one.
		activate(a, "  ");
		assertEquals("请输入您的优惠代码", toast());

		click(a, R.id.iv_right_operate);
		Intent help = next(a);
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://wap.coupon-help.example/read.php?tid=33", help.getStringExtra("pageUrl"));
	}

	@Test
	public void aNewAccountHasNoCouponsAndAnExpiredLoginLeadsToLogin() {
		// A second account with no coupons, added straight into the backend's users. The list is
		// empty, and ll_show2 becomes visible once loading ends.
		java.util.Map<String, Object> account = new java.util.LinkedHashMap<String, Object>();
		account.put("id", "2");
		account.put("phone", "13900000000");
		backend.users.add(account);
		loginAs("13900000000");
		BenMiCouponActivity a = start(BenMiCouponActivity.class, null);
		waitFor(() -> a.findViewById(R.id.ll_show2).getVisibility() == View.VISIBLE);
		assertEquals(0, list(a, R.id.active_list).getAdapter().getCount());

		// Clearing the backend's tokens makes the stored login stale. Loading coupons then shows
		// the expired alert, and confirming it leads to the login screen.
		backend.tokens.clear();
		BenMiCouponActivity b = start(BenMiCouponActivity.class, null);
		confirmAlert("您的账号登录过期,请重新登录");
		awaitNext(b, LoginActivity.class);
	}
}
