/*
 * Tests the search screens: the global search with its grouped results, history and more screen,
 * and the typed search opened from each product list. Each test types into et_search, idles 200 ms
 * (1500 ms for the typed search) and then waits for a visibility or a count. Results are checked
 * by row text and by the intent a tapped row starts. The error tests cover three cases: with no
 * user a dialog appears, after the backend tokens are cleared the login prompt dialog appears, and
 * a route that throws a Reply shows the reply code as a toast.
 */
package com.soldazo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralanex.finance.ldc.R;
import com.soldazo.app.App;

import org.junit.Test;

import java.util.Arrays;

import fundservice.FundService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The global search, its "more" screen, and the typed search of the product lists. */
public class SearchTest extends FundTest {

    /** Types the word into the global search and waits for its results. */
    private static void search(GlobalSearchActivity a, String word) {
        ((EditText) a.findViewById(R.id.et_search)).setText(word);
        // The wait ends only when ll_show becomes visible, so a word with no matches must still
        // show ll_show, as the unmatched search below relies on.
        idleFor(200);
        waitFor(() -> a.findViewById(R.id.ll_show).getVisibility() == View.VISIBLE);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void globalSearchGroupsOpensRowsAndKeepsTheWord() {
        loginAs(PHONE);
        GlobalSearchActivity a = start(GlobalSearchActivity.class, null);
        // With nothing saved yet, tv_title carries the empty-history text before any search.
        assertEquals("暂无历史搜索", text(a, R.id.tv_title));
        search(a, "明川");
        // This word matches a company, a current product and funds, so exactly those three groups
        // show while the P2P, insurance and title groups stay hidden.
        assertTrue(shown(a, R.id.ll_company) && shown(a, R.id.ll_current) && shown(a, R.id.ll_fund));
        assertFalse(shown(a, R.id.ll_ptp) || shown(a, R.id.ll_insurance) || shown(a, R.id.ll_title));
        ListView current = rows(a, R.id.lv_current, 1);
        assertEquals(Arrays.asList("明川货币A"), row(current, 0));
        click(current, 0);
        // Each group opens its own detail screen with its own extra: id for current products,
        // fundCode for funds and companyId for companies.
        assertEquals("hq01", nextIs(a, CurrentBaoDetailActivity.class).getStringExtra("id"));
        ListView companies = rows(a, R.id.lv_compeny, 1);
        assertEquals(Arrays.asList("明川基金管理有限公司"), row(companies, 0));
        ListView funds = rows(a, R.id.lv_fund, 2);
        // Fund rows show the name and then the code, and row 1 is the second of the two matches.
        assertEquals(Arrays.asList("明川稳健债券", "000003"), row(funds, 1));
        click(funds, 1);
        assertEquals("000003", nextIs(a, FundDetailActivity.class).getStringExtra("fundCode"));
        click(companies, 0);
        assertEquals("1", nextIs(a, FundCompanyActivity.class).getStringExtra("companyId"));
        // An unmatched word still shows ll_show, and then tv_show appears inside it.
        search(a, "无此产品");
        waitFor(() -> shown(a, R.id.tv_show));
        // an emptied box hides the results
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        // Checked with no idling, so clearing the box hides ll_show synchronously.
        assertFalse(shown(a, R.id.ll_show));

        // A new screen reads the saved history, which holds just the first word; the unmatched
        // word is not there.
        GlobalSearchActivity again = start(GlobalSearchActivity.class, null);
        ListView history = rows(again, R.id.lv_histrory, 1);
        assertEquals(Arrays.asList("明川"), row(history, 0));
        // Tapping a history row runs its search again, so the fund group shows once more.
        click(history, 0);
        waitFor(() -> shown(again, R.id.ll_fund));
        tap(again, R.id.ll_title_his);
        // Clearing history removes the GLOBALSEARCH key from the LDC preferences entirely rather
        // than leaving an empty value.
        assertFalse(again.getSharedPreferences("LDC", 0).contains(GlobalSearchActivity.GLOBALSEARCH));
    }

    @Test
    public void moreListsTheWholeGroup() {
        loginAs(PHONE);
        GlobalSearchActivity a = start(GlobalSearchActivity.class, null);
        search(a, "意外");
        // Three insurance rows match this word, and the first opens InsuranceDetailActivity with
        // id bx01.
        ListView insurance = rows(a, R.id.lv_insurance, 3);
        click(insurance, 0);
        assertEquals("bx01", nextIs(a, InsuranceDetailActivity.class).getStringExtra("id"));
        search(a, "稳盈");
        // For this word the company group holds a platform, which opens PlatformDetailActivity
        // with platformId rather than FundCompanyActivity.
        ListView platforms = rows(a, R.id.lv_compeny, 1);
        assertEquals(Arrays.asList("稳盈贷"), row(platforms, 0));
        click(platforms, 0);
        assertEquals("p1", nextIs(a, PlatformDetailActivity.class).getStringExtra("platformId"));
        // The P2P group shows three rows while the more screen lists seven, so ll_more_ptp is the
        // way to the whole group and it passes the keyword on.
        rows(a, R.id.lv_ptp, 3);
        tap(a, R.id.ll_more_ptp);
        Intent more = nextIs(a, SubSearchActivity.class);
        assertEquals("稳盈", more.getStringExtra("keyword"));

        // SubSearchActivity is started from the recorded intent, so it searches the keyword it was
        // given and labels the group in tv_desc.
        SubSearchActivity s = start(SubSearchActivity.class, more);
        assertEquals("ptp产品", text(s, R.id.tv_desc));
        ListView all = rows(s, R.id.lv_subProduct, 7);
        // Row 6 is the seventh project, beyond the three the group showed.
        assertEquals(Arrays.asList("稳盈短融-15天"), row(all, 6));
        click(all, 6);
        assertEquals("pj107", nextIs(s, P2PDetailActivity.class).getStringExtra("projectId"));
        ((EditText) s.findViewById(R.id.et_search)).setText("");
        // Emptying the box clears the adapter at once, while retyping needs the idle and the wait
        // before seven rows return, and an unmatched word brings the count back to zero.
        assertEquals(0, all.getAdapter().getCount());
        ((EditText) s.findViewById(R.id.et_search)).setText("稳盈");
        idleFor(200);
        waitFor(() -> all.getAdapter().getCount() == 7);
        ((EditText) s.findViewById(R.id.et_search)).setText("无此产品");
        idleFor(200);
        waitFor(() -> all.getAdapter().getCount() == 0);
    }

    @Test
    public void globalSearchErrors() {
        // No loginAs here, so the search runs with no user and answers with a dialog, which is
        // dismissed before the next case.
        GlobalSearchActivity out = start(GlobalSearchActivity.class, null);
        ((EditText) out.findViewById(R.id.et_search)).setText("远航");
        idleFor(200);
        waitFor(() -> shownDialog() != null);
        shownDialog().dismiss();

        loginAs(PHONE);
        GlobalSearchActivity a = start(GlobalSearchActivity.class, null);
        // Clearing the backend tokens makes the app's stored token unknown, and the screen reports
        // that with the login prompt dialog.
        backend.tokens.clear();
        ((EditText) a.findViewById(R.id.et_search)).setText("远航");
        idleFor(200);
        waitFor(() -> shownDialog() != null);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("您还没有登录,是否立即登录?"));

        loginAs(PHONE);
        // After a new login the keyword route throws a Reply, and the toast carries its code 9001.
        backend.on("/search/keyword", c -> {
            throw new FundService.Reply("9001", "系统繁忙");
        });
        ((EditText) a.findViewById(R.id.et_search)).setText("明川");
        idleFor(200);
        waitFor(() -> "9001".equals(toast()));
    }

    /** Opens the typed search from the list screen's search icon, types the word, waits for the groups. */
    private static CurrentSearchActivity typedSearch(android.app.Activity list, String word, int groups) {
        tap(list, R.id.iv_right_view);
        // The tap on the list's right icon is only recorded, so its intent is taken and the search
        // screen is started from it by hand.
        CurrentSearchActivity a = start(CurrentSearchActivity.class, nextIs(list, CurrentSearchActivity.class));
        ((EditText) a.findViewById(R.id.et_search)).setText(word);
        idleFor(1500);
        // Results arrive as group views added to ll_reslut, so the wait counts children rather
        // than rows.
        waitFor(() -> ((android.view.ViewGroup) a.findViewById(R.id.ll_reslut)).getChildCount() == groups);
        return a;
    }

    /**
     * Checks the tagName label of the group at the index before returning its list, which makes
     * group order part of every assertion.
     */
    private static ListView group(CurrentSearchActivity a, int index, String name) {
        View g = ((android.view.ViewGroup) a.findViewById(R.id.ll_reslut)).getChildAt(index);
        assertEquals(name, texts(g.findViewById(R.id.tagName)).get(0));
        return (ListView) g.findViewById(R.id.lv_type);
    }

    @Test
    public void fundListSearchOpensRowsAndKeepsItsHistory() {
        loginAs(PHONE);
        FundActivity list = start(FundActivity.class, null);
        CurrentSearchActivity a = typedSearch(list, "远航", 2);
        assertEquals("暂无历史搜索", text(a, R.id.tv_title));
        ListView companies = group(a, 0, "公司/机构");
        assertEquals(Arrays.asList("远航基金管理有限公司"), row(companies, 0));
        ListView funds = group(a, 1, "基金产品");
        // Three funds match this word, and row 0 shows both name and code.
        assertEquals(3, funds.getAdapter().getCount());
        assertEquals(Arrays.asList("远航沪深300指数", "000004"), row(funds, 0));
        click(funds, 0);
        assertEquals("000004", nextIs(a, FundDetailActivity.class).getStringExtra("fundCode"));
        click(companies, 0);
        assertEquals("2", nextIs(a, FundCompanyActivity.class).getStringExtra("companyId"));

        // Starting again from a's own intent gives the same kind of search, whose history now
        // lists the word.
        CurrentSearchActivity again = start(CurrentSearchActivity.class, a.getIntent());
        ListView history = rows(again, R.id.lv_histrory, 1);
        assertEquals(Arrays.asList("远航"), row(history, 0));
        click(history, 0);
        // A history tap reruns the search and brings back both groups.
        waitFor(() -> ((android.view.ViewGroup) again.findViewById(R.id.ll_reslut)).getChildCount() == 2);
    }

    @Test
    public void ptpListSearchOpensPlatformsAndProjects() {
        loginAs(PHONE);
        IndexPtpActivity list = start(IndexPtpActivity.class, null);
        // From the P2P list the groups are platforms first, then fixed-term projects, and each
        // opens its own detail screen.
        CurrentSearchActivity a = typedSearch(list, "国信", 2);
        ListView platforms = group(a, 0, "公司/机构");
        assertEquals(1, platforms.getAdapter().getCount());
        click(platforms, 0);
        assertEquals("p2", nextIs(a, PlatformDetailActivity.class).getStringExtra("platformId"));
        ListView projects = group(a, 1, "定期产品");
        assertEquals(2, projects.getAdapter().getCount());
        click(projects, 1);
        assertEquals("pj202", nextIs(a, P2PDetailActivity.class).getStringExtra("projectId"));
    }

    @Test
    public void currentAndInsuranceListSearches() {
        loginAs(PHONE);
        // The current-product and insurance lists each produce a single group for their word.
        CurrentSearchActivity a = typedSearch(start(CurrentBaoActivity.class, null), "明川", 1);
        ListView current = group(a, 0, "活期产品");
        assertEquals(Arrays.asList("明川货币A"), row(current, 0));
        click(current, 0);
        assertEquals("hq01", nextIs(a, CurrentBaoDetailActivity.class).getStringExtra("id"));
        CurrentSearchActivity b = typedSearch(start(InsuranceActivity.class, null), "意外", 1);
        assertEquals(4, group(b, 0, "保险产品").getAdapter().getCount());
        ((EditText) b.findViewById(R.id.et_search)).setText("无此产品");
        idleFor(1500);
        // An unmatched word leaves no groups and shows tv_show.
        waitFor(() -> shown(b, R.id.tv_show));
    }

    @Test
    public void typedSearchErrors() {
        loginAs(PHONE);
        FundActivity list = start(FundActivity.class, null);
        tap(list, R.id.iv_right_view);
        Intent typed = nextIs(list, CurrentSearchActivity.class);
        // The intent is captured while logged in and the user is cleared afterwards, so the search
        // runs with no user and answers with a dialog.
        App.getInstance().setUserInfo(null);
        CurrentSearchActivity out = start(CurrentSearchActivity.class, typed);
        ((EditText) out.findViewById(R.id.et_search)).setText("远航");
        idleFor(1500);
        waitFor(() -> shownDialog() != null);
        shownDialog().dismiss();

        loginAs(PHONE);
        backend.tokens.clear();
        // Each case starts a fresh screen from the same intent, and this time the token is unknown
        // to the backend, which gives the login prompt.
        CurrentSearchActivity a = start(CurrentSearchActivity.class, typed);
        ((EditText) a.findViewById(R.id.et_search)).setText("远航");
        idleFor(1500);
        waitFor(() -> shownDialog() != null);
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("您还没有登录,是否立即登录?"));

        loginAs(PHONE);
        // The fund route throws Reply 9001, and the typed search shows the code as a toast.
        backend.on("/search/fund", c -> {
            throw new FundService.Reply("9001", "系统繁忙");
        });
        CurrentSearchActivity b = start(CurrentSearchActivity.class, typed);
        ((EditText) b.findViewById(R.id.et_search)).setText("远航");
        idleFor(1500);
        waitFor(() -> "9001".equals(toast()));
    }
}
