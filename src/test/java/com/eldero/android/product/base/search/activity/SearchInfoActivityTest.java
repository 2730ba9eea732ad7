/*
 * Robolectric tests drive the search screen against server data files that AppDriver serves. They
 * cover keyword searches from the toolbar item and from the keyboard, paging by dragging the
 * result list, the five-entry history, the hot-word grid, blank keywords, and empty or failed
 * answers. Each test grants the phone-state permission first and restores news.json and
 * searches.json afterwards. The private helpers find views by id, type keywords, read titles or
 * words out of list adapters, and tap rows the way a user would.
 */
package com.eldero.android.product.base.search.activity;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen is built with the permission already granted.
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restore() {
        // Some tests overwrite these files with broken or custom content through serverData.
        // Restoring both after every test keeps each test independent of the order the tests run
        // in.
        restoreServerData("news.json");
        restoreServerData("searches.json");
    }

    /** The search screen as the home's search bar opens it. */
    private static SearchInfoActivity open() {
        // setup() runs create, start and resume, so the returned activity already has its views
        // inflated and is in the resumed state.
        return Robolectric.buildActivity(SearchInfoActivity.class, new Intent()).setup().get();
    }

    private static EditText box(SearchInfoActivity search) {
        return (EditText) search.findViewById(R.id.search_et);
    }

    /** Types a keyword and presses the keyboard's search key; waits for the answer. */
    private static void searchByKey(SearchInfoActivity search, String keyword) {
        box(search).setText(keyword);
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The tests rely on the progress layout being gone again after a found, an empty and a
        // failed search alike. Waiting for GONE therefore covers all three outcomes.
        waitUntil(() -> search.findViewById(R.id.proRelLayout).getVisibility() == View.GONE);
    }

    /** The titles the result list holds. */
    private static List<String> results(SearchInfoActivity search) {
        ListView list = (ListView) search.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Header and footer rows are skipped, so only result entities are cast. With one header,
        // ten results and one footer, getCount() is 12 and i runs from 1 to 10, giving 10 titles.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((InfoListEntity.InfoEntity) list.getItemAtPosition(i)).getInfotitle());
        }
        return titles;
    }

    private static List<String> words(ListAdapter adapter) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Both the history list and the hot-word grid hold HotsearchEntity items, so one
            // reader serves both.
            words.add(((HotsearchEntity) adapter.getItem(i)).getName());
        }
        return words;
    }

    /** Taps the result row at the list position and returns the screen it opens. */
    private static InfoListEntity.InfoEntity openResult(SearchInfoActivity search, int position) {
        ListView list = (ListView) search.findViewById(R.id.list);
        // performItemClick takes the raw list position, header included. That is why the first
        // result is opened with position 1 and the thirteenth with 13.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The article screen is never built; its Intent is read back from the shadow, and its
        // INFO_ENTITY extra is the tapped item.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("INFO_ENTITY");
    }

    /** A finger drags the list up until its end comes into view. */
    private static void dragToEnd(ListView list) {
        long t = SystemClock.uptimeMillis();
        int y = list.getHeight() - 10;
        // All events share the down time t and end 310 ms later. Thirty moves of 100 px each carry
        // the finger 3000 px up from 10 px above the bottom, far enough to bring the end of the
        // first page into view.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 100, y - 3000, 0));
    }

    @Test
    public void theHomeSearchBarFindsItemsByKeywordAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_rl).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The search screen is built from the very Intent that the search bar's click started, so
        // it receives whatever the home screen put into it.
        SearchInfoActivity search = Robolectric.buildActivity(SearchInfoActivity.class, next).setup().get();

        // the toolbar's search item
        box(search).setText("城市");
        search.findViewById(R.id.toolbar_search).performClick();
        // The first page holds 10 titles, each containing the keyword. Once results show, the
        // history panel and the progress layout are both hidden.
        waitUntil(() -> results(search).size() > 0);
        assertEquals(View.GONE, search.findViewById(R.id.history_lin).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.proRelLayout).getVisibility());
        List<String> found = results(search);
        assertEquals(10, found.size());
        assertEquals("城市影像：黄昏码头", found.get(0));
        assertTrue(found.toString(), found.stream().allMatch(t -> t.contains("城市")));
        assertEquals("城市影像：黄昏码头", openResult(search, 1).getInfotitle());

        // the keyboard's search key
        searchByKey(search, "通知");
        // A search by the keyboard key replaces the earlier results, so only the five matches of
        // the new keyword remain, in this order.
        assertEquals(Arrays.asList("关于端午节放假安排的通知", "关于开展安全生产大检查的通知", "关于做好防汛工作的通知",
                "关于规范物业收费的通知", "关于评选文明家庭的通知"), results(search));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAFailedPageIsRetried() {
        SearchInfoActivity search = open();
        searchByKey(search, "城市");
        SingleLayoutListView list = (SingleLayoutListView) search.findViewById(R.id.list);
        advance(100); // the rows are laid out

        // news.json is broken only after the first page arrived. The next-page request therefore
        // fails while the 10 loaded rows stay.
        serverData("news.json", "broken");
        dragToEnd(list);
        TextView foot = (TextView) search.findViewById(R.id.singlelayout_foot_tips);
        // The footer's tip text switches to the load-failed string. It is compared through
        // getString so the check follows the resource.
        waitUntil(() -> search.getString(R.string.lists_load_failed).equals(foot.getText().toString()));
        assertEquals(10, results(search).size());

        restoreServerData("news.json");
        // Tapping the footer retries the failed page with news.json restored. The page adds 3
        // titles, 13 in all, and all are distinct and match, so the retry neither repeats nor
        // drops the first page.
        search.findViewById(R.id.singlelayout_foot_content).performClick();
        waitUntil(() -> results(search).size() > 10);
        List<String> found = results(search);
        assertEquals(13, found.size());
        assertEquals(13, found.stream().distinct().filter(t -> t.contains("城市")).count());
        assertEquals("城市简介：山海相依的宜居之城", found.get(12));
        // Title index 12 sits at list position 13 because of the header row.
        assertEquals("城市简介：山海相依的宜居之城", openResult(search, 13).getInfotitle());
    }

    @Test
    public void theHistoryShowsTheLastFiveKeywordsNewestFirstAndClears() {
        SearchInfoActivity first = open();
        // Seven searches with one keyword repeated. The newest-first list 城市, 公交, 招聘, 防汛, 社保卡, 医保,
        // 公交 loses its older 公交 entry instead of showing it twice, and is cut to five, which drops
        // 医保.
        for (String keyword : new String[] {"公交", "医保", "社保卡", "防汛", "招聘", "公交", "城市"}) {
            searchByKey(first, keyword);
        }

        SearchInfoActivity search = open();
        waitUntil(() -> true);
        ListView history = (ListView) search.findViewById(R.id.history_list);
        assertEquals(Arrays.asList("城市", "公交", "招聘", "防汛", "社保卡"), words(history.getAdapter()));
        // The click passes a null view and position 2, so the history's handler finds the keyword
        // by position alone, here the third entry 招聘.
        history.performItemClick(null, 2, 2);
        assertEquals("招聘", box(search).getText().toString());

        search.findViewById(R.id.clearhistory).performClick();
        waitUntil(() -> true);
        // Clearing empties the adapter and hides the clear button. A new screen then shows no
        // history and hides its heading, so the clearing is also stored.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.clearhistory).getVisibility());
        SearchInfoActivity again = open();
        waitUntil(() -> true);
        assertEquals(0, ((ListView) again.findViewById(R.id.history_list)).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.searchhistory_txt).getVisibility());
    }

    @Test
    public void theHotWordsFillTheGridMostSearchedFirstAndATapFillsTheBox() {
        // Counts 5, 2 and 2 give an order of most searched first. Of the two words tied at 2, the
        // more recently searched one, 医保, is expected first.
        serverData("searches.json", "[{\"word\": \"防汛\", \"count\": 2, \"last\": \"2024-06-18 11:00\"},"
                + "{\"word\": \"公交\", \"count\": 5, \"last\": \"2024-06-20 09:12\"},"
                + "{\"word\": \"医保\", \"count\": 2, \"last\": \"2024-06-20 08:40\"}]");
        SearchInfoActivity search = open();
        GridView grid = (GridView) search.findViewById(R.id.history_gridview);
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("公交", "医保", "防汛"), words(grid.getAdapter()));
        // Tapping grid position 1 puts that word into the search box.
        grid.performItemClick(null, 1, 1);
        assertEquals("医保", box(search).getText().toString());
    }

    @Test
    public void aBlankKeywordIsNotSearched() {
        SearchInfoActivity search = open();
        waitUntil(() -> true);
        // The stored history is read before the blank search, so it can be compared with a new
        // screen's history afterwards.
        List<String> history = words(((ListView) search.findViewById(R.id.history_list)).getAdapter());
        // Whitespace alone counts as blank. The screen shows the search_toast_one toast, keeps the
        // history panel visible, shows no progress and stores nothing new.
        box(search).setText("   ");
        search.findViewById(R.id.toolbar_search).performClick();
        waitUntil(() -> true);
        assertEquals(search.getString(R.string.search_toast_one), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.history_lin).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.proRelLayout).getVisibility());
        SearchInfoActivity again = open();
        waitUntil(() -> true);
        assertEquals(history, words(((ListView) again.findViewById(R.id.history_list)).getAdapter()));
    }

    @Test
    public void noResultsOrAFailedSearchShowTheMessageInsteadOfTheProgress() {
        SearchInfoActivity search = open();
        TextView message = (TextView) search.findViewById(R.id.please_message);
        // A keyword with no matches and an answer that cannot be parsed end the same way: the
        // message view shows the no-list text and the result list stays empty.
        searchByKey(search, "无此关键词");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("暂无检索列表", message.getText().toString());
        assertEquals(0, results(search).size());

        serverData("news.json", "broken");
        searchByKey(search, "城市");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("暂无检索列表", message.getText().toString());
        assertEquals(0, results(search).size());
    }
}
