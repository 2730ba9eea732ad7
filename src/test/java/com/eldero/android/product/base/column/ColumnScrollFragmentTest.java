/*
 * Tests the home's tab strip (the fragment tagged "1" in MainActivity) and its column manager.
 * openHome builds a new MainActivity on every call and stores it and the fragment in fields, so
 * openManager and the later checks use the latest home and openManager must come after openHome.
 * Hidden columns and their order are kept in the xUtils database and survive a new home. A changed
 * server answer replaces them.
 */
package com.eldero.android.product.base.column;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class ColumnScrollFragmentTest {
    /**
     * Both fields are set by openHome and overwritten by each call to it.
     */
    private MainActivity main;
    private ColumnScrollFragment columns;

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restore() {
        restoreServerData("columns.json");
    }

    private TabLayout openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null
                && main.getSupportFragmentManager().findFragmentByTag("1").getView() != null);
        columns = (ColumnScrollFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        TabLayout tabs = (TabLayout) columns.getView().findViewById(R.id.column_tl);
        waitUntil(() -> tabs.getTabCount() > 0);
        return tabs;
    }

    /**
     * Joins the tab titles with commas so that a whole strip is checked with one comparison.
     */
    private static String titles(TabLayout tabs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            s.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        }
        return s.toString();
    }

    /**
     * Checking the drop toggle opens the manager. Its list of the user's columns appears, and gets
     * an adapter, only after that, hence the wait.
     */
    private RecyclerView openManager() {
        ((ToggleButton) columns.getView().findViewById(R.id.column_drop_tb)).setChecked(true);
        waitUntil(() -> columns.getView().findViewById(R.id.mine_channel_rv) != null
                && ((RecyclerView) columns.getView().findViewById(R.id.mine_channel_rv)).getAdapter() != null);
        return (RecyclerView) columns.getView().findViewById(R.id.mine_channel_rv);
    }

    @Test
    public void aColumnChannelShowsTheServersFirstEightColumnsAsTabs() {
        TabLayout tabs = openHome();
        // The server's first eight columns, in server order, must become the tabs.
        assertEquals("要闻,本地,图片,图集,政务,服务指南,市情,公开", titles(tabs));
    }

    @Test
    public void theManagerHidesAColumnAndBackClosesItBeforeExiting() throws Exception {
        TabLayout tabs = openHome();
        RecyclerView mine = openManager();
        ((ToggleButton) columns.getView().findViewById(R.id.column_edit_tb)).setChecked(true);
        // The edit toggle above turns on delete buttons. The list is laid out by hand so row 1
        // (本地) has a view holder to click.
        mine.measure(0, 0);
        mine.layout(0, 0, 1080, 1920);
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete_iv).performClick();
        waitUntil(() -> true);
        // Deleting one column leaves seven pages, and 本地 (resource 201) is stored as not shown.
        assertEquals(7, ((ViewPager) columns.getView().findViewById(R.id.column_vp)).getAdapter().getCount());
        ColumnEntity.ResourceEntity hidden = x.getDb(MyApplication.daoConfig).selector(ColumnEntity.ResourceEntity.class)
                .where("resourceid", "=", "201").findFirst();
        assertEquals("0", hidden.getIsShow());

        // Back must close the open manager rather than leave the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertFalse(((ToggleButton) columns.getView().findViewById(R.id.column_drop_tb)).isChecked());
        assertEquals("要闻,图片,图集,政务,服务指南,市情,公开", titles(tabs));

        // the same flag from the server keeps the user's columns
        TabLayout again = openHome();
        waitUntil(() -> true);
        assertEquals("要闻,图片,图集,政务,服务指南,市情,公开", titles(again));

        // a new flag replaces them with the server's
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/columns.json")), StandardCharsets.UTF_8);
        // Renaming 本地 changes the server's answer, so the server's full list, 本地 included,
        // replaces the user's edited one.
        serverData("columns.json", data.replace("\"resourcename\": \"本地\"", "\"resourcename\": \"本地新闻\""));
        TabLayout replaced = openHome();
        waitUntil(() -> titles(replaced).contains("本地新闻"));
        assertEquals("要闻,本地新闻,图片,图集,政务,服务指南,市情,公开", titles(replaced));
    }

    @Test
    public void aDragReordersTheTabsAndIsSaved() throws Exception {
        TabLayout tabs = openHome();
        RecyclerView mine = openManager();
        ((ColumnManagerAdapter) mine.getAdapter()).onItemMove(1, 2);
        // The move swaps 本地 and 图片 through the adapter rather than by a drag gesture. Unchecking
        // the drop toggle below closes the manager so the new order reaches the tabs.
        waitUntil(() -> true);
        ((ToggleButton) columns.getView().findViewById(R.id.column_drop_tb)).setChecked(false);
        waitUntil(() -> true);
        // The titles are passed as the failure message, so a wrong order is shown when this fails.
        assertTrue(titles(tabs), titles(tabs).startsWith("要闻,图片,本地,"));
        // A fresh home must start in the same order, which proves the move was saved.
        assertTrue(titles(openHome()).startsWith("要闻,图片,本地,"));
    }
}
