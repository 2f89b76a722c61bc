/*
 * Exercises the platform screens against the test backend: the pull-to-refresh platform list and
 * its sort menu, a platform's detail with follow and recommend, the profile, introduction,
 * executives, fees and products screens reached from it, and the bookkeeping screens that list and
 * add platforms. Tests start each activity with an explicit intent, for detail screens one
 * carrying the platformId extra built by platform(), wait for the asynchronous load to fill a
 * view, then check texts, toasts and started intents. The seeded platforms run p1 to p5; p5 has
 * empty sections and p9 does not exist.
 */
package com.soldazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldazo.BackendTest;

import org.junit.Test;

import fundservice.PtpApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P2P platforms: the platform lists, a platform's detail and the screens it opens. */
public class PtpPlatformTest extends BackendTest {

    private static Intent platform(String id) {
        // Detail screens pick their platform from this extra.
        return new Intent().putExtra("platformId", id);
    }

    @Test
    public void platformListOpensTheChosenPlatform() {
        IndexPtpActivity a = start(IndexPtpActivity.class, new Intent());
        // The rows sit in the list wrapped by the pull-to-refresh view, so counts and clicks go
        // through getRefreshableView.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.select_list)).getRefreshableView();
        waitFor(() -> Ptp.rows(list) == 5);
        assertTrue(Ptp.texts(Ptp.row(list, 1)).contains("国信金服"));
        // Click positions here run one ahead of Ptp.row indexes: the row read at index 1 is the
        // one clicked at position 2, and it opens p2.
        list.performItemClick(null, 2, 0);
        Intent next = next(a);
        assertEquals(PlatformDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra("platformId"));

        // Sort menu item 2 orders by user rating; the button label changes at once, and the
        // reloaded list puts p1's name first and p5's last.
        a.findViewById(R.id.ll_select).performClick();
        ((ListView) Ptp.popup().findViewById(R.id.lv_menu)).performItemClick(null, 2, 0);
        assertEquals("用户评分", Ptp.text(a, R.id.btn_select));
        waitFor(() -> Ptp.texts(Ptp.row(list, 0)).contains("稳盈贷") && Ptp.texts(Ptp.row(list, 4)).contains("小微金融"));
        // The search icon opens search in platform mode.
        a.findViewById(R.id.iv_right_view).performClick();
        assertEquals("ptpSearch", next(a).getStringExtra("type"));
    }

    @Test
    public void platformDetailFollowsAndRecommends() {
        loginAs(PHONE);
        PlatformDetailActivity a = start(PlatformDetailActivity.class, platform("p1"));
        settle(); // the like mark comes too: a tap before it would take the like away
        assertEquals("稳盈贷", Ptp.text(a, R.id.platformName));
        assertEquals("128人推荐", Ptp.text(a, R.id.highOpinionCount));
        assertEquals("投标难度:4.6", Ptp.text(a, R.id.evaluationDimensionOne));

        // Following needs the login above; afterwards the backend's followed list for user 1 must
        // hold p1.
        a.findViewById(R.id.start).performClick();
        waitFor(() -> "添加自选成功".equals(toast()));
        assertTrue(backend.api(PtpApi.class).followedPlatforms("1").contains("p1"));

        // A recommendation raises the count by one, 128 to 129, once the reply arrives.
        a.findViewById(R.id.tv_face).performClick();
        waitFor(() -> "129人推荐".equals(Ptp.text(a, R.id.highOpinionCount)));
        assertEquals("提交成功", toast());

        a.findViewById(R.id.tv_comment).performClick();
        // The comment screen is started for a result, so its intent is read from the for-result
        // queue.
        Intent rate = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("platformAddComment", rate.getStringExtra("type"));
    }

    @Test
    public void platformProfileFeesExecutivesAndIntroductionShowTheDetail() throws Exception {
        // No login: the profile sections can be read anonymously.
        PlatformDetailActivity a = start(PlatformDetailActivity.class, platform("p1"));
        waitFor(() -> "稳盈贷".equals(Ptp.text(a, R.id.platformName)));

        a.findViewById(R.id.ll_company).performClick();
        Activity profile = Ptp.open(a);
        String shown = Ptp.texts(profile.getWindow().getDecorView());
        // The shown text doubles as the assertion message, so a failure prints what the screen
        // held.
        assertTrue(shown, shown.contains("8.2%") && shown.contains("上海融信担保有限公司"));

        a.findViewById(R.id.ll_company_desc).performClick();
        Activity intro = Ptp.open(a);
        assertTrue(Ptp.texts(intro.getWindow().getDecorView()).contains("王建国"));
        ListView sites = (ListView) intro.findViewById(R.id.lv_websitelist);
        assertTrue(Ptp.texts(Ptp.row(sites, 0)).contains("沪ICP备14000001号"));
        // Tapping the company-info header collapses its detail block.
        intro.findViewById(R.id.ll_company_info).performClick();
        assertEquals(View.GONE, intro.findViewById(R.id.ll_company_info_detail).getVisibility());

        a.findViewById(R.id.ll_executive).performClick();
        Activity executives = Ptp.open(a);
        ListView list = (ListView) executives.findViewById(R.id.listView);
        // Two executives; the second row holds the risk-officer title.
        assertEquals(2, Ptp.rows(list));
        assertTrue(Ptp.texts(Ptp.row(list, 1)).contains("首席风控官"));

        a.findViewById(R.id.ll_company_rate).performClick();
        Activity fees = Ptp.open(a);
        assertTrue(Ptp.texts(fees.getWindow().getDecorView()).contains("借款金额的0.3%/月"));
    }

    @Test
    public void platformProductsLoadMorePagesAndOpenAProject() throws Exception {
        PlatformDetailActivity a = start(PlatformDetailActivity.class, platform("p1"));
        waitFor(() -> "稳盈贷".equals(Ptp.text(a, R.id.platformName)));
        a.findViewById(R.id.ll_product).performClick();
        Activity products = Ptp.open(a);
        PullToRefreshListView pr = (PullToRefreshListView) products.findViewById(R.id.pr_list);
        ListView list = pr.getRefreshableView();
        // The first page holds five products; one pull-up adds two more, and a second finds none
        // and says so by toast.
        assertEquals(5, Ptp.rows(list));
        Ptp.pullUp(pr);
        waitFor(() -> Ptp.rows(list) == 7);
        Ptp.pullUp(pr);
        waitFor(() -> "没有更多内容".equals(toast()));
        // Position 6 opens pj106, one of the products the pull-up loaded.
        list.performItemClick(null, 6, 0);
        Intent next = next(products);
        assertEquals(P2PDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pj106", next.getStringExtra("projectId"));
    }

    @Test
    public void emptySectionsSayThereIsNothing() {
        // p5 lacks capital, ratings, executives, products and comments; each shows a placeholder
        // or a toast instead of opening a screen.
        PlatformDetailActivity a = start(PlatformDetailActivity.class, platform("p5"));
        waitFor(() -> "小微金融".equals(Ptp.text(a, R.id.platformName)));
        assertEquals("--", Ptp.text(a, R.id.registeredCapital));
        assertEquals("投标难度: - -", Ptp.text(a, R.id.evaluationDimensionOne));
        a.findViewById(R.id.ll_executive).performClick();
        assertEquals("暂无高管信息", toast());
        a.findViewById(R.id.ll_product).performClick();
        assertEquals("暂无旗下产品", toast());
        a.findViewById(R.id.ll_comment).performClick();
        assertEquals("暂无内容", toast());
    }

    @Test
    public void anonymousFollowAndRecommendLeadToLogin() {
        // No login here, so follow and recommend both lead to the login screen.
        PlatformDetailActivity a = start(PlatformDetailActivity.class, platform("p2"));
        waitFor(() -> "国信金服".equals(Ptp.text(a, R.id.platformName)));
        a.findViewById(R.id.start).performClick();
        assertEquals(LoginActivity.class.getName(), Ptp.target(a));
        a.findViewById(R.id.tv_face).performClick();
        // The recommend press answers asynchronously, so its login intent is waited for rather
        // than read at once.
        waitFor(() -> {
            Intent i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
            return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @Test
    public void unknownPlatformShowsTheErrorCode() {
        // An unknown id shows the backend's error code, as is, in the toast.
        PlatformDetailActivity a = start(PlatformDetailActivity.class, platform("p9"));
        waitFor(() -> "2001".equals(toast()));
    }

    @Test
    public void bookkeepingPlatformsAndAddPlatform() throws Exception {
        PingTaiActivity a = start(PingTaiActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> Ptp.rows(list) == 5);
        a.findViewById(R.id.btn_add).performClick();
        Activity add = Ptp.open(a);
        assertEquals("添加平台", Ptp.text(add, R.id.tv_top_title));
        // The platform field of the add form opens the platform list to choose from.
        add.findViewById(R.id.tv_pingtai).performClick();
        assertEquals(PingTaiActivity.class.getName(), Ptp.target(add));
    }

    @Test
    public void allPlatformsByExplicitIntent() {
        AllPingTaiActivity a = start(AllPingTaiActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.listView);
        waitFor(() -> Ptp.rows(list) == 5);
        // In this plain list, without the pull-to-refresh view, position 3 is the fourth platform,
        // p4.
        list.performItemClick(null, 3, 0);
        assertEquals("p4", next(a).getStringExtra("platformId"));
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(AddPTActivity.class.getName(), Ptp.target(a));
    }

    @Test
    public void bookkeepingFormByExplicitIntent() {
        NoteActivity a = start(NoteActivity.class, new Intent());
        a.findViewById(R.id.tv_select).performClick();
        ListView menu = (ListView) Ptp.popup().findViewById(R.id.lv_menu);
        // The type menu offers four choices.
        assertEquals(4, menu.getAdapter().getCount());
        a.findViewById(R.id.tv_pingtai).performClick();
        assertEquals(PingTaiActivity.class.getName(), Ptp.target(a));
    }
}
