/*
 * Drives the investment-account screens through the test backend: the holdings lists and a
 * holding's detail, the channel-00001 entry that asks first for an account and then for a bound
 * card, the trade records that each open a detail screen of their own type, and the rebate account
 * with its withdrawal. Each test logs in the seeded phone, starts an activity, waits for the
 * asynchronous load to fill a view, then clicks and checks the started intent, a dialog or a
 * toast. The benmi helper changes backend state between steps, so tests that call it with false
 * and then true build up from no account, to an account without a card, to both.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.BackendTest;

import org.junit.Test;

import java.util.Map;

import fundservice.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The P2P investment account, its trade records, and the rebate account with its withdrawal. */
public class PtpAccountTest extends BackendTest {

    /** Opens 点财宝 (channel 00001) for the seeded user, with a bound card or not. */
    private void benmi(boolean card) {
        // The user is looked up by the seeded phone so the account calls act on the record the
        // logged-in screens read.
        Map<String, Object> user = backend.userByPhone(PHONE);
        AccountApi accounts = backend.api(AccountApi.class);
        // The hasAccount guard lets the helper run a second time, as the tests do with false then
        // true, without opening the account twice.
        if (!accounts.hasAccount(user, "00001")) accounts.openAccount(user, "00001", "张三", "110101199001011234", "123456");
        // Binding is a separate step from opening, so benmi(false) leaves an account without a
        // card, the state that leads the screens to the bind-card prompt.
        if (card) accounts.bindCard(user, "00001", "5008", "6225880000001234", PHONE);
    }

    @Test
    public void holdingsAreGroupedAndOpenTheirDetail() {
        loginAs(PHONE);
        // Only the doing list is waited on; once it has its two rows, the apply and end lists are
        // read at once and expected to hold one row each.
        PTPAccountActivity a = start(PTPAccountActivity.class, new Intent());
        ListView doing = (ListView) a.findViewById(R.id.doingList);
        waitFor(() -> Ptp.rows(doing) == 2);
        assertEquals(1, Ptp.rows((ListView) a.findViewById(R.id.applyList)));
        assertEquals(1, Ptp.rows((ListView) a.findViewById(R.id.endList)));
        assertTrue(Ptp.texts(Ptp.row(doing, 0)).contains("国信金服"));
        // Clicking row 0 must start the detail with that holding's id, t1002 in the seeded data.
        doing.performItemClick(null, 0, 0);
        assertEquals("t1002", next(a).getStringExtra("id"));
        // The right-hand header icon opens the trade records.
        a.findViewById(R.id.iv_right_operate).performClick();
        assertEquals(PTPRecordActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void benmiEntryChecksAccountThenCard() {
        loginAs(PHONE);
        PTPAccountActivity a = start(PTPAccountActivity.class, new Intent());
        waitFor(() -> Ptp.rows((ListView) a.findViewById(R.id.doingList)) == 2);
        // Without an account the entry shows the open-account prompt, and its OK button leads to
        // ID-card binding.
        a.findViewById(R.id.ll_benmi).performClick();
        assertTrue(Ptp.dialogText().contains("您的账户还未开通,是否立即开户?"));
        Ptp.ok();
        assertEquals(BindIdCardActivity.class.getName(), Ptp.target(a));

        // Each stage starts a new activity and waits for its list again before clicking, so the
        // click sees the state loaded after the backend change; with an account but no card the
        // prompt turns to card binding.
        benmi(false);
        PTPAccountActivity b = start(PTPAccountActivity.class, new Intent());
        waitFor(() -> Ptp.rows((ListView) b.findViewById(R.id.doingList)) == 2);
        b.findViewById(R.id.ll_benmi).performClick();
        assertTrue(Ptp.dialogText().contains("您的账户还未绑定银行卡,是否立即绑定?"));

        benmi(true);
        PTPAccountActivity c = start(PTPAccountActivity.class, new Intent());
        waitFor(() -> Ptp.rows((ListView) c.findViewById(R.id.doingList)) == 2);
        c.findViewById(R.id.ll_benmi).performClick();
        // With both account and card the entry goes straight to the channel screen, with no
        // dialog.
        assertEquals(BenmiActivity.class.getName(), Ptp.target(c));
    }

    @Test
    public void expiredLoginOnHoldingsOffersLogin() {
        loginAs(PHONE);
        // Clearing the backend's tokens invalidates the stored login, so the first load answers
        // with the expired-login message instead of data.
        backend.tokens.clear();
        PTPAccountActivity a = start(PTPAccountActivity.class, new Intent());
        waitFor(() -> Ptp.dialogText().contains("您的账号登录过期,请重新登录"));
        Ptp.ok();
        assertEquals(LoginActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void investmentDetailWithdrawsTheCouponYield() {
        loginAs(PHONE);
        // The detail is chosen by the id extra; t1004 is a seeded holding of 3000.00 whose coupon
        // yield is withdrawn below.
        PTPAccountDetailActivity a = start(PTPAccountDetailActivity.class, new Intent().putExtra("id", "t1004"));
        waitFor(() -> "稳盈月月盈-07".equals(Ptp.text(a, R.id.projectName)));
        assertEquals("¥3000.00", Ptp.text(a, R.id.tradeAmt));
        assertEquals("实现收益:", Ptp.text(a, R.id.yieldDesc));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_radeDiscountStatus).getVisibility());

        // The withdraw button runs the same account-then-card checks as the entry screen, but both
        // missing cases show one message; only where OK leads tells them apart.
        a.findViewById(R.id.btn_radeDiscountStatus).performClick();
        waitFor(() -> Ptp.dialogText().contains("你还没有点财宝账户"));
        Ptp.ok();
        assertEquals(BindIdCardActivity.class.getName(), Ptp.target(a));

        benmi(false);
        a.findViewById(R.id.btn_radeDiscountStatus).performClick();
        // The same activity is clicked again, so the wait also requires that no started intent is
        // pending; the intent read after OK is then the one this click produced.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() == null && Ptp.dialogText().contains("你还没有点财宝账户"));
        Ptp.ok();
        assertEquals(BindCardActivity.class.getName(), Ptp.target(a));

        benmi(true);
        a.findViewById(R.id.btn_radeDiscountStatus).performClick();
        // With account and card the withdrawal succeeds; a second click finds nothing left and
        // says so by toast.
        waitFor(() -> "提现成功".equals(toast()));
        a.findViewById(R.id.btn_radeDiscountStatus).performClick();
        waitFor(() -> "暂无可提现的加息收益".equals(toast()));

        // after the withdrawal the usable coupons come up in the picker; 确定 applies the one turned to
        waitFor(() -> Ptp.popup() != null && Ptp.popup().findViewById(R.id.wheelView) != null);
        ((kankan.wheel.widget.WheelView) Ptp.popup().findViewById(R.id.wheelView)).setCurrentItem(1);
        // OK applies the coupon at wheel index 1, and the status text changes once the backend
        // answers.
        Ptp.popup().findViewById(R.id.ok).performClick();
        waitFor(() -> "加息券使用中".equals(Ptp.text(a, R.id.tradeDiscountStatus)));

        a.findViewById(R.id.ll_detail).performClick();
        // The detail row opens the project behind the holding, pj103 here.
        assertEquals("pj103", next(a).getStringExtra("projectId"));
    }

    @Test
    public void recordsOpenTheDetailOfTheirTradeType() throws Exception {
        loginAs(PHONE);
        PTPRecordActivity a = start(PTPRecordActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Nine seeded records; the cases below pick rows of each trade type.
        waitFor(() -> Ptp.rows(list) == 9);
        // Each case holds a row index, the detail class expected, a text to wait for and a text
        // then checked at once; row 1, for example, is a withdrawal in progress whose detail shows
        // 1500.00.
        Object[][] cases = {
            {0, RecordPTPDetailActivity.class, "稳盈宝A-1601期", "2024-05-30"},
            {1, WithDrawRecordDetailActivity.class, "提现处理中", "¥1500.00"},
            {3, FanliRecordDetailActivity.class, "返利处理中", "点财宝"},
            {5, TiXianRecordDetailActivity.class, "提现成功", "¥12.00"},
            {8, ChargeRecordDetailActivity.class, "充值成功", "¥6000.00"},
        };
        for (Object[] c : cases) {
            list.performItemClick(null, (Integer) c[0], 0);
            Activity detail = Ptp.open(a);
            assertEquals(((Class<?>) c[1]).getName(), detail.getClass().getName());
            // The detail loads asynchronously, so the first text is waited for and the second
            // asserted only once the first is shown.
            waitFor(() -> Ptp.texts(detail.getWindow().getDecorView()).contains((String) c[2]));
            assertTrue(Ptp.texts(detail.getWindow().getDecorView()).contains((String) c[3]));
        }
        // The add button opens manual record entry.
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(AddPTActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void unknownRecordShowsTheMessage() {
        loginAs(PHONE);
        // No record has id t9, so the screen shows the backend's not-found message in a dialog.
        start(RecordPTPDetailActivity.class, new Intent().putExtra("id", "t9"));
        waitFor(() -> Ptp.dialogText().contains("交易记录不存在"));
    }

    @Test
    public void rebateAccountWithdrawsToAlipay() throws Exception {
        loginAs(PHONE);
        RebateActivity a = start(RebateActivity.class, new Intent());
        // Usable 35.60 of a 47.60 total; the 12.00 difference equals the withdrawn total the
        // records screen shows next.
        waitFor(() -> "¥35.60".equals(Ptp.text(a, R.id.tv_usableRebateAmt)));
        assertEquals("¥47.60", Ptp.text(a, R.id.tv_totalRebateAmt));
        assertEquals(3, Ptp.rows((ListView) a.findViewById(R.id.listView)));

        a.findViewById(R.id.iv_right_operate).performClick();
        Activity records = Ptp.open(a);
        assertEquals("¥12.00", Ptp.text(records, R.id.tv_totalWithdarwRebateAmt));
        assertTrue(Ptp.texts(Ptp.row((ListView) records.findViewById(R.id.listView), 0)).contains("提现至支付宝"));

        a.findViewById(R.id.btn_withDraw).performClick();
        Activity tixian = Ptp.open(a);
        assertEquals("¥35.60", Ptp.text(tixian, R.id.tv_usableRebateAmt));
        tixian.findViewById(R.id.tv_menu).performClick();
        ((ListView) Ptp.popup().findViewById(R.id.lv_menu)).performItemClick(null, 1, 0);
        // Menu item 1 picks the payment-account channel, which shows the account and name fields.
        assertEquals(View.VISIBLE, tixian.findViewById(R.id.ll_pay).getVisibility());
        // Empty fields are refused one at a time, account first, then name, each with its own
        // toast.
        tixian.findViewById(R.id.btn_withDraw).performClick();
        assertEquals("请输入支付宝账号", toast());
        ((EditText) tixian.findViewById(R.id.et_tradeChannelAccount)).setText("li@alipay.example");
        tixian.findViewById(R.id.btn_withDraw).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) tixian.findViewById(R.id.et_tradeChannelUserName)).setText("李四");
        tixian.findViewById(R.id.btn_withDraw).performClick();
        // The submit answers asynchronously, so the test waits until the result screen's intent is
        // started.
        waitFor(() -> shadowOf(tixian).peekNextStartedActivity() != null);
        Activity result = Ptp.open(tixian);
        // The result joins channel and account into one label and shows the amount without a
        // currency sign.
        assertEquals("支付宝li@alipay.example", Ptp.text(result, R.id.tv_tradeChannelDesc));
        assertEquals("35.60", Ptp.text(result, R.id.tv_usableRebateAmt));

        // the new record opens with the fields of the seeded ones
        PTPRecordActivity history = start(PTPRecordActivity.class, new Intent());
        ListView list = (ListView) history.findViewById(R.id.listView);
        // Ten rows now: the nine seeded plus the withdrawal just made, which is row 0.
        waitFor(() -> Ptp.rows(list) == 10);
        list.performItemClick(null, 0, 0);
        Activity detail = Ptp.open(history);
        assertEquals(TiXianRecordDetailActivity.class, detail.getClass());
        waitFor(() -> Ptp.texts(detail.getWindow().getDecorView()).contains("提现处理中"));
        // A record made at runtime must fill every field the detail formats, as the seeded ones
        // do, or a null would be printed before the percent sign.
        assertFalse(Ptp.texts(detail.getWindow().getDecorView()).contains("null%"));

        RebateActivity after = start(RebateActivity.class, new Intent());
        // After withdrawing the whole 35.60 the usable amount is zero, and the button answers with
        // a toast instead of opening the form.
        waitFor(() -> "¥0.00".equals(Ptp.text(after, R.id.tv_usableRebateAmt)));
        after.findViewById(R.id.btn_withDraw).performClick();
        assertEquals("暂无可提现金额", toast());
    }

    @Test
    public void rebateToBenmiNeedsAnAccount() {
        loginAs(PHONE);
        // Started directly with the usable amount as an extra and submitted without touching the
        // channel menu; without an account, OK leads to ID binding.
        TiXianActivity a = start(TiXianActivity.class, new Intent().putExtra("usableRebateAmt", "35.60"));
        a.findViewById(R.id.btn_withDraw).performClick();
        waitFor(() -> Ptp.dialogText().contains("你还没有点财宝账户"));
        Ptp.ok();
        assertEquals(BindIdCardActivity.class.getName(), Ptp.target(a));
    }
}
