/*
 * Drives the real main activity and column pages under Robolectric and checks what each list, grid
 * and banner shows and which activity each tap starts. Setup starts MainActivity, waits until
 * column 204 is in the local database and then clears the recorded started activities, so opened()
 * sees only intents raised by the test's own taps. Helpers turn a ListView's adapter into a comma
 * list of row keys, find a row by key to tap or inflate it, and read the page or article a started
 * Intent points at. Tests that rewrite columns.json or news.json through serverData rely on the
 * @After restore to hand the next test the stored data.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import static com.eldero.android.product.AppDriver.advance;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * The city-info and column-with-info pages against the backend stand-in: CityInfoFragment (the
 * "城市" channel), ColumnInfoListFragment (政务), CardInfoListFragment (看点), ColumnNewsFragment
 * (市情) and OpenFragment (公开).
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnWithInfoFragmentsTest {
    /**
     * The started home activity, used by openColumn as the context that starts each column page.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // the app as a user has it: started, with the home channel's columns in hand
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Columns arrive and are stored asynchronously, and openColumn reads them from the
        // database, so without this wait column(...) would return null.
        waitUntil(() -> column("204") != null);
        // only what the page under test opens counts
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Several tests replace these two data files; restoring both after every test keeps one test's
     * edits out of the next.
     */
    @After
    public void restore() {
        restoreServerData("columns.json");
        restoreServerData("news.json");
    }

    /**
     * Looks a column up by resourceid in the database configured by MyApplication.daoConfig and
     * returns the first match. Any exception is turned into null, so waitUntil can poll it before
     * the first sync has filled the table.
     */
    private static ColumnEntity.ResourceEntity column(String id) {
        try {
            return x.getDb(MyApplication.daoConfig).selector(ColumnEntity.ResourceEntity.class)
                    .where("resourceid", "=", id).findFirst();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the next recorded started activity from the application's shadow and removes it, so
     * each call sees a new intent; null means nothing was started, which assertNull uses to show
     * that a tap opened nothing.
     */
    private static Intent opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens a home column's page as a tap on the column does. */
    private Activity openColumn(String id) {
        // The intent is only recorded, not run, so the next line takes it through opened() and
        // builds the page from it with its extras as the app set them.
        WrapFragmentActivity.intent(main, column(id));
        return Robolectric.buildActivity(WrapFragmentActivity.class, opened()).setup().get();
    }

    /** The rows of a list: "#name" for a column's header, the item id for an item. */
    private static String rows(ListView list) {
        // Only InfoEntity items count, so header and footer views and other items are skipped;
        // e.g. a header entity with no infoId and resName 政务动态 followed by item 1056 gives
        // "#政务动态,1056".
        StringBuilder s = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof InfoListEntity.InfoEntity) {
                // A comma is added only once something has been written, so the string never
                // starts with one.
                s.append(s.length() > 0 ? "," : "").append(key((InfoListEntity.InfoEntity) adapter.getItem(i)));
            }
        }
        return s.toString();
    }

    private static String key(InfoListEntity.InfoEntity entity) {
        // A null or empty infoId marks a column header row, which is keyed by its name with a
        // leading "#" instead.
        return entity.getInfoId() == null || entity.getInfoId().isEmpty() ? "#" + entity.getResName() : entity.getInfoId();
    }

    /**
     * Returns the adapter position, which already counts the list's header views, so it suits
     * performItemClick and getView directly.
     */
    private static int position(ListView list, String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof InfoListEntity.InfoEntity && key.equals(key((InfoListEntity.InfoEntity) adapter.getItem(i)))) {
                return i;
            }
        }
        // The failure message lists the rows present, so a mismatch shows what the list held.
        throw new AssertionError("no row " + key + " in " + rows(list));
    }

    private static void tap(ListView list, String key) {
        // A null view and id 0 are passed; the click still reaches the list's item click listener
        // with the adapter position.
        list.performItemClick(null, position(list, key), 0);
    }

    private static View row(ListView list, String key) {
        // A null convertView makes the adapter inflate a fresh row, so clicks on its children run
        // the row's own listeners without the list laying it out.
        return list.getAdapter().getView(position(list, key), null, list);
    }

    /** The footer or header of a list holding this view id. */
    private static View rowWith(ListView list, int id) {
        // Only non-InfoEntity positions are tried, i.e. headers, footers and other items; each is
        // inflated and the first holding the id is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!(list.getAdapter().getItem(i) instanceof InfoListEntity.InfoEntity)) {
                View v = list.getAdapter().getView(i, null, list);
                if (v.findViewById(id) != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no row holds the view");
    }

    /** The id of the item an opened article shows. */
    private static String article(Intent intent) {
        // Fails the test unless the intent targets ArticleActivity, then reads the entity passed
        // as the INFO_ENTITY parcelable extra; a null intent fails with an exception.
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        return ((InfoListEntity.InfoEntity) intent.getParcelableExtra("INFO_ENTITY")).getInfoId();
    }

    /** The column an opened column page shows. */
    private static String columnPage(Intent intent) {
        // Same check for a column page, whose column arrives as the RESOURCE serializable extra.
        assertEquals(WrapFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return ((ColumnEntity.ResourceEntity) intent.getSerializableExtra("RESOURCE")).getResourceId();
    }

    /** Scrolls the list back to its top and taps the banner's page on show. */
    private static void tapBanner(ListView list) {
        // Scrolling to the top and advancing lets the list lay out its banner header before the
        // pager is looked up.
        list.setSelection(0);
        advance(50);
        ViewPager pager = (ViewPager) list.findViewById(R.id.infolist_banner_viewpager);
        // The pager also keeps neighbouring pages as children, so the page shown is the one whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                return;
            }
        }
        throw new AssertionError("no banner page shown");
    }

    /**
     * Every item must be a ColumnEntity.ResourceEntity, or the cast fails.
     */
    private static String names(Adapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(i > 0 ? "," : "").append(((ColumnEntity.ResourceEntity) adapter.getItem(i)).getResourceName());
        }
        return s.toString();
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(ListView list) {
        // All three events share downTime t; the move from y 10 to y 600 drags 590 pixels, and the
        // events go straight to onTouchEvent, past any interception by parents.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void theCityChannelShowsItsThreeGroupsTheChildGridAndABanner() {
        // Tab index 1 is the second channel, whose fragment is tagged "2"; the wait covers both
        // the fragment being added and its view being created.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tablayout);
        tabs.getTabAt(1).select();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("2") != null
                && main.getSupportFragmentManager().findFragmentByTag("2").getView() != null);
        View page = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        ListView list = (ListView) page.findViewById(R.id.infolist);
        // Two headers here, against one in the banner-less test further down, so the count shows
        // the banner is in place.
        waitUntil(() -> list.getHeaderViewsCount() == 2 && rows(list).contains("#图说城市"));

        // one item a group (RSGK 95, RSJJ 96, TSRS 97), the RSJJ header being the grid of its children
        assertEquals("#人事概况,1110,#人事局简介,1113,#图说城市,1114", rows(list));
        GridView grid = (GridView) row(list, "#人事局简介").findViewById(R.id.apply_mygrid_view);
        assertEquals("机构设置,领导分工,办事流程,联系方式", names(grid.getAdapter()));
        assertEquals(View.GONE, row(list, "#人事概况").findViewById(R.id.class_more).getVisibility());

        tap(list, "1114");
        assertEquals("1114", article(opened()));
        // A header row is not an item, so a tap on it starts nothing; its more button on the next
        // lines opens the column instead.
        tap(list, "#图说城市");
        assertNull(opened());
        row(list, "#图说城市").findViewById(R.id.class_more).performClick();
        assertEquals("97", columnPage(opened()));
        // Position 2 is the third grid cell, 办事流程, whose column page is 253.
        grid.performItemClick(null, 2, 2);
        assertEquals("253", columnPage(opened()));
        assertEquals("城市广场", ((TextView) page.findViewById(R.id.infolist_banner_text)).getText().toString());
        tapBanner(list);
        assertEquals("1033", article(opened()));
    }

    @Test
    public void aColumnWithInfoShowsEachChildColumnWithItsNewestItems() {
        Activity page = openColumn("204");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> list.getHeaderViewsCount() == 2 && rows(list).contains("#图说政务"));

        // Each child column shows up to four items after its header, in the order the page lists
        // them.
        assertEquals("#政务动态,1056,1057,1058,1059,#政策解读,1060,1061,1062,1063,#图说政务,1064,1065,1066,1067", rows(list));
        tap(list, "1061");
        assertEquals("1061", article(opened()));
        row(list, "#政策解读").findViewById(R.id.class_more).performClick();
        assertEquals("212", columnPage(opened()));
        tapBanner(list);
        assertEquals("1030", article(opened()));
    }

    @Test
    public void theCardPageShowsEachColumnAsABarOverItsCards() {
        Activity page = openColumn("208");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> rows(list).contains("#城市影像"));

        assertEquals("#今日看点,1103,1127,1104,1105,#城市影像,1106,1107,1108", rows(list));
        assertEquals("今日看点", ((TextView) row(list, "#今日看点").findViewById(R.id.card_title)).getText().toString());
        // the first card of a column is the big one
        assertEquals("今日看点：海滨音乐节开幕",
                ((TextView) row(list, "1103").findViewById(R.id.card_item_title)).getText().toString());
        tap(list, "1107");
        assertEquals("1107", article(opened()));
        tap(list, "#城市影像");
        assertNull(opened());
    }

    @Test
    public void theNewsPageShowsThreeNewsAndNineColumnCells() {
        Activity page = openColumn("206");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        // The nine column cells sit in a footer, so the wait needs both footers as well as the
        // news rows before rowWith can find them.
        waitUntil(() -> list.getHeaderViewsCount() == 2 && !rows(list).isEmpty() && list.getFooterViewsCount() == 2);

        assertEquals("1004,1001,1002", rows(list));
        View cells = rowWith(list, R.id.tv1);
        StringBuilder names = new StringBuilder();
        int[] tv = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
        for (int id : tv) {
            names.append(names.length() > 0 ? "," : "").append(((TextView) cells.findViewById(id)).getText());
        }
        assertEquals("领导信箱,投资环境,工业园区,开发区,健康产业,休闲旅游,现代农业,海洋经济,新兴产业", names.toString());
        tap(list, "1001");
        assertEquals("1001", article(opened()));
        cells.findViewById(R.id.linear3).performClick();
        assertEquals("34", columnPage(opened()));
        tapBanner(list);
        assertEquals("1026", article(opened()));
    }

    @Test
    public void aTapOnTheLineAboveTheNewsCellsOpensNothing() {
        Activity page = openColumn("206");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> list.getFooterViewsCount() == 2 && !rows(list).isEmpty());
        // Scrolling to the last position brings the footer with the cells on screen, so
        // findViewById on the list can reach linear1.
        list.setSelection(list.getCount() - 1);
        advance(50);
        // Two parents up from linear1 is the view holding all the cells; touching at its top edge
        // hits the line above them, not a cell.
        View cells = (View) list.findViewById(R.id.linear1).getParent().getParent();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, cells.getTop(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, cells.getTop(), 0));
        // The long advance lets any delayed click run before checking that nothing was opened.
        advance(500);
        assertNull(opened());
    }

    @Test
    public void aNewsCellOfAColumnWithTabsOpensTheTabbedPage() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/columns.json")), StandardCharsets.UTF_8);
        // Marks column 23 with resourcetype 1 and inventtype 1 in the served data, which makes its
        // cell open ColumnMultiActivity with the id as a string extra instead of a
        // WrapFragmentActivity.
        serverData("columns.json", data.replace("{\"resourceid\": \"23\",", "{\"resourceid\": \"23\", \"resourcetype\": \"1\", \"inventtype\": \"1\","));
        Activity page = openColumn("206");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> list.getFooterViewsCount() == 2);

        rowWith(list, R.id.tv2).findViewById(R.id.linear2).performClick();
        Intent intent = opened();
        assertEquals(ColumnMultiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("23", intent.getStringExtra("RESOURCE_ID"));
    }

    @Test
    public void theOpenPageShowsItsColumnGridAndTheNotices() {
        Activity page = openColumn("207");
        ListView list = (ListView) page.findViewById(R.id.open_listview);
        GridView grid = (GridView) page.findViewById(R.id.open_gridview);
        // The grid of columns and the notice list fill separately, so the wait needs both.
        waitUntil(() -> !rows(list).isEmpty() && grid.getAdapter().getCount() > 0);

        assertEquals("通知公告,政府信息,政策法规,人事信息,财政公开", names(grid.getAdapter()));
        assertEquals("1087,1088,1089,1090,1091,1092,1093,1094,1095,1096", rows(list));
        tap(list, "1087");
        assertEquals("1087", article(opened()));
        // Grid position 1 is the second column, 政府信息, whose page is 231.
        grid.performItemClick(null, 1, 1);
        assertEquals("231", columnPage(opened()));
    }

    @Test
    public void eachColumnGetsAHeaderAndAtMostFourOfItsItems() throws Exception {
        String columns = new String(Files.readAllBytes(Paths.get("stubs/server/data/columns.json")), StandardCharsets.UTF_8);
        // Inserts column 214 (空栏目) under 204 ahead of column 221's entry, a child with no items.
        serverData("columns.json", columns.replace("\n\n  {\"resourceid\": \"221\"",
                "\n  {\"resourceid\": \"214\", \"resourcename\": \"空栏目\", \"parid\": \"204\", \"commontype\": \"1\"},\n\n  {\"resourceid\": \"221\""));
        String news = new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), StandardCharsets.UTF_8);
        // Adds item 1200 to column 211 (政务动态) with the earliest time, so as the fifth item it
        // falls past the four shown and only the empty column's bare header is new.
        serverData("news.json", news.replaceFirst("\\[", "[{\"resourceid\": \"211\", \"titleid\": \"1200\", \"titletext\": \"最早的一条\", \"time\": \"2024-06-01 08:00\"},"));
        Activity page = openColumn("204");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> rows(list).contains("#空栏目"));

        assertEquals("#政务动态,1056,1057,1058,1059,#政策解读,1060,1061,1062,1063,#图说政务,1064,1065,1066,1067,#空栏目", rows(list));
    }

    @Test
    public void withoutABannerATapCountsOnlyTheRefreshHeader() throws Exception {
        String columns = new String(Files.readAllBytes(Paths.get("stubs/server/data/columns.json")), StandardCharsets.UTF_8);
        // Dropping the bannerid field leaves column 204 without a banner, so only the refresh
        // header remains and item positions shift by one.
        serverData("columns.json", columns.replace("\"bannerid\": \"301\", ", ""));
        Activity page = openColumn("204");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> rows(list).contains("#图说政务"));

        assertEquals(1, list.getHeaderViewsCount());
        tap(list, "1056");
        assertEquals("1056", article(opened()));
        tap(list, "1067");
        assertEquals("1067", article(opened()));
        tap(list, "#政务动态");
        assertNull(opened());
    }

    @Test
    public void aRefreshReplacesTheCachedItemsOfEachColumn() throws Exception {
        Activity page = openColumn("204");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> rows(list).contains("#图说政务"));
        String news = new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), StandardCharsets.UTF_8);
        // A newest item for column 211; after the pull it leads 政务动态's rows and pushes 1059 out of
        // the four kept.
        serverData("news.json", news.replaceFirst("\\[", "[{\"resourceid\": \"211\", \"titleid\": \"1200\", \"titletext\": \"最新的一条\", \"time\": \"2024-06-21 08:00\"},"));

        pull(list);
        waitUntil(() -> rows(list).contains("1200"));
        assertEquals("#政务动态,1200,1056,1057,1058,#政策解读,1060,1061,1062,1063,#图说政务,1064,1065,1066,1067", rows(list));

        // the server down, the page shows what the last refresh left
        serverData("columns.json", "down");
        Activity again = openColumn("204");
        ListView cached = (ListView) again.findViewById(R.id.infolist);
        waitUntil(() -> true);
        assertEquals("#政务动态,1200,1056,1057,1058,#政策解读,1060,1061,1062,1063,#图说政务,1064,1065,1066,1067", rows(cached));
    }

    @Test
    public void beforeARefreshTheCachedPagesOpenTheirColumns() {
        Activity first = openColumn("204");
        waitUntil(() -> rows((ListView) first.findViewById(R.id.infolist)).contains("#图说政务"));
        Activity open = openColumn("207");
        waitUntil(() -> !rows((ListView) open.findViewById(R.id.open_listview)).isEmpty());

        // The earlier visits to 204 and 207 left their data in the cache; with the server answer
        // unusable, the more button and grid cells must still carry their column ids from it.
        serverData("columns.json", "down");
        Activity page = openColumn("204");
        ListView list = (ListView) page.findViewById(R.id.infolist);
        waitUntil(() -> true);
        row(list, "#图说政务").findViewById(R.id.class_more).performClick();
        assertEquals("213", columnPage(opened()));

        Activity grid = openColumn("207");
        waitUntil(() -> true);
        GridView cells = (GridView) grid.findViewById(R.id.open_gridview);
        assertEquals("通知公告,政府信息,政策法规,人事信息,财政公开", names(cells.getAdapter()));
        // Position 4 is the fifth cell, 财政公开, whose page is 234.
        cells.performItemClick(null, 4, 4);
        assertEquals("234", columnPage(opened()));
    }
}
