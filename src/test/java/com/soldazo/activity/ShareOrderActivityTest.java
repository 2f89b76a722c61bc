/*
 * Tests sharing an order from a fund's detail screen. The form is prefilled with the fund's name,
 * code, type, latest value and today's date. The tests cover the amount menu, a gallery photo,
 * publishing and the list of the user's own shares. They also cover a refused investment date
 * later than today and an expired login. fundShare starts the screen from the intent the detail
 * screen recorded and waits for the default amount range before any step runs.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralanex.finance.ldc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareOrderActivityTest extends CommunityTest {

    /** 晒单 of a fund's detail screen. */
    private static ShareOrderActivity fundShare(String code) {
        FundDetailActivity fund = fundDetail(code);
        click(fund, R.id.tv_order);
        ShareOrderActivity a = start(ShareOrderActivity.class, started(fund, ShareOrderActivity.class));
        waitShown(a, "1万以下");
        return a;
    }

    @Test
    public void shareWithPhotoIsPublishedAndListedAsMine() {
        loginAs(PHONE);
        ShareOrderActivity a = fundShare("000003");
        // The same yyyy-MM-dd pattern is used to check the published entry in the list.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(shown(a).contains("明川稳健债券") && shown(a).contains("000003") && shown(a).contains("债券型")
                && shown(a).contains("最新净值:") && shown(a).contains(today));

        click(a, R.id.tv_money);
        // The amount menu is a PopupWindow, and position 2 of lv_menu is the 5万-10万 range.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView ranges = (ListView) menu.getContentView().findViewById(R.id.lv_menu);
        ranges.performItemClick(null, 2, 2);
        assertTrue(shown(a).contains("5万-10万"));

        click(a, R.id.iv_upload);
        tapInDialog("从手机相册选择");
        // Choosing the album starts an activity for result, and the result is handed back as a 4×4
        // bitmap in the data extra.
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        type(a, R.id.et_content, "债基波动小，继续持有");
        click(a, R.id.iv_right_operate);
        // Publishing is asynchronous, so the test waits for the success dialog, whose 查看我的晒单
        // button starts OrderListActivity with type orderMyList.
        waitFor(() -> dialogShown().contains("晒单发布成功"));
        tapInDialog("查看我的晒单");
        Intent mine = started(a, OrderListActivity.class);
        assertEquals("orderMyList", mine.getStringExtra("type"));
        OrderListActivity list = start(OrderListActivity.class, mine);
        waitShown(list, "债基波动小，继续持有");
        assertTrue(shown(list).contains("5万-10万") && shown(list).contains(today));
        assertTrue(list.findViewById(R.id.imgUrl).isShown());
    }

    @Test
    public void laterInvestmentDateIsRefused() throws Exception {
        loginAs(PHONE);
        ShareOrderActivity a = fundShare("000003");
        // what the wheels would set when a later day is picked
        Field picked = ShareOrderActivity.class.getDeclaredField("calendar");
        picked.setAccessible(true);
        ((Calendar) picked.get(a)).add(Calendar.DATE, 1);
        click(a, R.id.tv_date);
        tapInDialog("确定");
        // Confirming a later date raises the toast, and publishing raises it again.
        assertEquals("投资日期不能大于今天", toast());
        click(a, R.id.iv_right_operate);
        assertEquals("投资日期不能大于今天", toast());
        idleFor(500);
        // After 500 ms of idling no dialog has appeared, so the refused date stops the publish
        // before any success dialog.
        assertNull(shownDialog());
    }

    @Test
    public void expiredLoginOpensLogin() {
        loginAs(PHONE);
        ShareOrderActivity a = fundShare("000003");
        expireLogin();
        click(a, R.id.iv_right_operate);
        // The wait is on any started activity, and started then checks that it is LoginActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, LoginActivity.class);
    }
}
