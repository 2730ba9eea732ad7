/*
 * Tests the page that lists a column's child columns (ColumnMultiFragment) and where a tap on each
 * entry leads. changeColumn rewrites the stub columns.json before the app reads it, and the @After
 * step restores it. columns() waits for the list's adapter to fill and lays the list out at a
 * fixed size. findViewHolderForAdapterPosition only returns rows that have been laid out, so
 * name() and tap() depend on that.
 */
package com.eldero.android.product.base.column;

import static com.eldero.android.product.AppDriver.column;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.openColumn;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.startNext;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.activity.ColumnMultiActivity;
import com.eldero.android.product.base.column.fragment.ColumnMultiFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListFragment;
import com.eldero.android.product.base.jssdk.intent.NoTitleWebviewCheckForData;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnMultiFragmentTest {

    @After
    public void restore() {
        restoreServerData("columns.json");
    }

    private static void changeColumn(String from, String to) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/columns.json")), StandardCharsets.UTF_8);
        // Fails loudly if the stub no longer holds the text, instead of replace silently changing
        // nothing.
        assertTrue(data.contains(from));
        serverData("columns.json", data.replace(from, to));
    }

    /** The column list of the page, laid out once it holds at least this many columns. */
    private static RecyclerView columns(View page, int count) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.column_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        // Measures and lays out the list by hand so that the view holders for its rows exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(RecyclerView list, int position, int textId) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aColumnsChildColumnsOpenTheirPages() throws Exception {
        // 教育 has child columns of its own
        String educationColumn = "{\"resourceid\": \"221\", \"resourcename\": \"教育\", \"parid\": \"205\", \"commontype\": \"1\"";
        // Inserts a child 学前教育 (225) under 教育 (221) in front of it. educationColumn stops before
        // its closing brace, so the appended resourcetype and inventtype join 教育's own object.
        changeColumn(educationColumn, "{\"resourceid\": \"225\", \"resourcename\": \"学前教育\", \"parid\": \"221\", \"commontype\": \"1\"},\n"
                + educationColumn + ", \"resourcetype\": \"1\", \"inventtype\": \"1\"");
        grant(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page is the fragment tagged "1". It is used only once its view exists.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null
                && main.getSupportFragmentManager().findFragmentByTag("1").getView() != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("1");
        TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.column_tl);
        // 服务指南 is the sixth tab (index 5). Its page is added as a child fragment only after the
        // tab is selected, hence the wait below.
        waitUntil(() -> tabs.getTabCount() > 5);
        assertEquals("服务指南", tabs.getTabAt(5).getText());
        tabs.getTabAt(5).select();
        waitUntil(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ColumnMultiFragment));
        Fragment guide = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ColumnMultiFragment).findFirst().get();

        // 服务指南 has four child entries, and 医疗 is second.
        RecyclerView list = columns(guide.getView(), 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("医疗", name(list, 1, R.id.item_mult_tv));

        tap(list, 1);
        WrapFragmentActivity medical = startNext(main);
        assertEquals("医疗", ((TextView) medical.findViewById(R.id.top_title_tv)).getText().toString());
        Fragment page = medical.getSupportFragmentManager().findFragmentById(R.id.wrap_fl);
        // 医疗 has no children of its own, so it opens a wrapper page holding a news list for
        // resource 222.
        assertTrue(page instanceof InfoListFragment);
        assertEquals("222", page.getArguments().getString(InfoListFragment.RESOURCE_ID));

        tap(list, 0);
        Activity education = startNext(main);
        // 教育 now has a child, so it opens a multi-column activity of its own.
        assertTrue(education instanceof ColumnMultiActivity);
        assertEquals("教育", ((TextView) education.findViewById(R.id.top_title_tv)).getText().toString());
        // 学前教育 came in 服务指南's cates.do answer and comes again in 教育's own: listed once
        waitUntil(() -> !"0".equals(SPUtils.get("cates_221", "0")));
        RecyclerView children = columns(education.getWindow().getDecorView(), 1);
        // The child came in both answers but must be listed only once.
        assertEquals(1, children.getAdapter().getItemCount());
        assertEquals("学前教育", name(children, 0, R.id.item_mult_tv));
    }

    @Test
    public void aGridOpensWebContainersAndNativePages() throws Exception {
        // Replaces 便民电话's commontype with a web app address.
        changeColumn("\"resourcename\": \"便民电话\", \"parid\": \"261\", \"commontype\": \"1\"",
                "\"resourcename\": \"便民电话\", \"parid\": \"261\", \"lightapptype\": \"1\", \"lightappurl\": \"welcome.html\"");
        // Column 261 with inventtype "3" is the grid page, opened through openColumn.
        Activity page = openColumn(column("261", "便民服务", "3", "", ""));
        RecyclerView grid = columns(page.getWindow().getDecorView(), 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("公交出行", name(grid, 1, R.id.item_level_tv));

        tap(grid, 1);
        Intent bus = shadowOf(page).getNextStartedActivity();
        assertEquals(NoTitleWebviewCheckForData.class.getName(), bus.getComponent().getClassName());
        // The web container gets the address, ending in /welcome.html, and the entry's name as its
        // title.
        assertTrue(bus.getStringExtra("webviewurl").endsWith("/welcome.html"));
        assertEquals("公交出行", bus.getStringExtra("cordovawebviewtitle"));

        tap(grid, 2);
        Intent phone = shadowOf(page).getNextStartedActivity();
        // 便民电话, which now has a web app address, opens the titled web container.
        assertEquals(TitleWebviewCheckFotData.class.getName(), phone.getComponent().getClassName());
        assertEquals("便民电话", phone.getStringExtra("cordovawebviewtitle"));

        tap(grid, 0);
        // 办事指南 opens a native page whose list must fill to four rows.
        Activity guide = startNext(page);
        assertEquals("办事指南", ((TextView) guide.findViewById(R.id.top_title_tv)).getText().toString());
        waitUntil(() -> ((android.widget.ListView) guide.findViewById(R.id.infolist)).getAdapter().getCount() == 4);
    }
}
