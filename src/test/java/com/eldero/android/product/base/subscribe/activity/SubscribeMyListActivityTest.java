/*
 * Robolectric tests cover the subscription screens: my subscriptions list
 * (SubscribeMyListActivity) and the browse screen (SubscribeListActivity) opened from its add
 * item. They run against subscriptions.json, which keeps each account's column ids under
 * BaseConfig.UUID, and subscribe.json. Subscribing while browsing updates the server file and the
 * still-open mine list, pins survive a changed server list, and failed requests fall back to the
 * local copy and roll changes back. Helpers build both screens from the Intents their callers
 * start, lay the RecyclerView out by hand to read its rows, and open dialogs through the list's
 * long-click listener.
 */
package com.eldero.android.product.base.subscribe.activity;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.readServerData;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeModel;
import com.eldero.android.product.config.BaseConfig;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeMyListActivityTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restore() {
        // Tests overwrite both files with custom or broken content, so each is restored after
        // every test.
        restoreServerData("subscriptions.json");
        restoreServerData("subscribe.json");
    }

    /** The device account's subscriptions on the stand-in, as they are kept there. */
    private static void serverSubscriptions(String... ids) {
        // Writes one object keyed by the device UUID; ids "211" and "241" become an array holding
        // those two strings.
        serverData("subscriptions.json", "{\"" + BaseConfig.UUID + "\": [\"" + String.join("\", \"", ids) + "\"]}");
    }

    private static List<String> serverSubscriptions() throws Exception {
        String json = readServerData("subscriptions.json");
        List<String> ids = new ArrayList<>();
        // The key is the UUID's string form, the same text that serverSubscriptions(String...)
        // writes.
        JsonParser.parseString(json).getAsJsonObject().getAsJsonArray(String.valueOf(BaseConfig.UUID))
                .forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /**
     * My subscriptions as the mine page opens them (with the device id); waits until they show
     * these entries.
     */
    private static SubscribeMyListActivity openMine(String... expected) {
        // A plain Activity calls intent(), so the test gets the Intent the mine page would start,
        // with the device id.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeMyListActivity.intent(host, BaseConfig.UUID);
        SubscribeMyListActivity mine = Robolectric.buildActivity(SubscribeMyListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // With no expected names the wait ends as soon as the list is empty, which may be before
        // any answer arrives. Tests that open an empty list therefore call settle() afterwards.
        waitUntil(() -> names(mine).equals(Arrays.asList(expected)));
        return mine;
    }

    /** The browse screen as the toolbar's add item of my subscriptions opens it; waits for these rows. */
    private static SubscribeListActivity openBrowse(SubscribeMyListActivity mine, String... expected) {
        // The add item starts the browse screen from mine. mine stays alive, so later checks on it
        // show what browsing changed.
        mine.findViewById(R.id.subscribe_add).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        SubscribeListActivity browse = Robolectric.buildActivity(SubscribeListActivity.class, next).setup().get();
        waitUntil(() -> rows(browse).equals(Arrays.asList(expected)));
        return browse;
    }

    /** Lets the requests a screen started get their answers (a failed one changes nothing to wait for). */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // Polls the wall clock for 1500 ms because a failed request leaves no view change to wait
        // for.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static List<String> names(SubscribeMyListActivity mine) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) mine.findViewById(R.id.my_subscribe_info_list);
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((SubscribeEntity.ResourceBean) list.getItemAtPosition(i)).getResourcename());
        }
        return names;
    }

    /** The browse screen's column rows as "name:button". */
    private static List<String> rows(SubscribeListActivity browse) {
        RecyclerView rv = (RecyclerView) browse.findViewById(R.id.subscribe_info_listview);
        // lays the rows out in the list's own place (the test draws no frames)
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        // Measuring to the list's current size and laying it out at its own bounds binds a holder
        // for each position. findViewHolderForAdapterPosition below needs that, or it may return
        // null.
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.subscribe_item_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.subscribe_item_btn)).getText());
        }
        return rows;
    }

    private static TextView button(SubscribeListActivity browse, int position) {
        // rows() is called only for its layout pass, so the holder at the position exists.
        rows(browse);
        RecyclerView rv = (RecyclerView) browse.findViewById(R.id.subscribe_info_listview);
        return (TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subscribe_item_btn);
    }

    private static void chooseClass(SubscribeListActivity browse, int position) {
        ListView classes = (ListView) browse.findViewById(R.id.subscribe_classify_listview);
        // Choosing a class replaces the column rows on the right with that class's columns.
        classes.performItemClick(null, position, position);
        waitUntil(() -> true);
    }

    /** Long-presses the entry at index i of my list and returns the dialog it opens. */
    private static Dialog longPress(SubscribeMyListActivity mine, int i) {
        ListView list = (ListView) mine.findViewById(R.id.my_subscribe_info_list);
        int position = i + list.getHeaderViewsCount();
        // The index is shifted past the header, and the listener is called directly with a null
        // view. The handler therefore gets the position a real long press would give.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void aColumnSubscribedWhileBrowsingIsInMySubscriptionsAndOpensUntilRemoved() throws Exception {
        SubscribeMyListActivity mine = openMine();
        settle();
        // With no subscriptions the no-data layout shows.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nodata_layout).getVisibility());

        SubscribeListActivity browse = openBrowse(mine, "政务动态:订阅", "政策解读:订阅", "通知公告:订阅", "政府信息:订阅");
        chooseClass(browse, 1);
        assertEquals(Arrays.asList("今日看点:订阅", "城市影像:订阅", "投资环境:订阅", "休闲旅游:订阅"), rows(browse));
        // Subscribing to the first column turns its button to 已订阅, writes id 241 to the server
        // list, and adds it to the still-open mine list.
        button(browse, 0).performClick();
        waitUntil(() -> rows(browse).get(0).equals("今日看点:已订阅"));
        assertEquals(Arrays.asList("241"), serverSubscriptions());
        assertEquals(Arrays.asList("今日看点"), names(mine));
        assertEquals(View.GONE, mine.findViewById(R.id.nodata_layout).getVisibility());

        // a tap opens the column in the column container
        ListView list = (ListView) mine.findViewById(R.id.my_subscribe_info_list);
        // Position 1 is the first entry after the header. The started Intent carries the column as
        // the serializable RESOURCE extra.
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(WrapFragmentActivity.class.getName(), opened.getComponent().getClassName());
        ColumnEntity.ResourceEntity column = (ColumnEntity.ResourceEntity) opened.getSerializableExtra("RESOURCE");
        assertEquals("241", column.getResourceId());
        assertEquals("今日看点", column.getResourceName());

        // removing it from the dialog takes it off the list and the server
        Dialog dialog = longPress(mine, 0);
        // The dialog is titled with the column's name, and its dialog_cancle button removes the
        // subscription locally and on the server.
        assertEquals("今日看点", text(dialog, R.id.dialog_title));
        dialog.getWindow().findViewById(R.id.dialog_cancle).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(Arrays.asList(), names(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(Arrays.asList(), serverSubscriptions());
    }

    @Test
    public void pinnedEntriesComeFirstNewestPinFirstAndStayPinnedAfterTheServersList() {
        serverSubscriptions("211", "212", "72", "241");
        SubscribeMyListActivity mine = openMine("政务动态", "政策解读", "通知公告", "今日看点");

        // Pinning index 2 (通知公告) moves it to the top. Pinning index 3 (今日看点) then places it above
        // the earlier pin, so pins are ordered newest first.
        Dialog dialog = longPress(mine, 2);
        assertEquals(mine.getString(R.string.subscribe_top), text(dialog, R.id.dialog_stick));
        dialog.getWindow().findViewById(R.id.dialog_stick).performClick();
        assertEquals(Arrays.asList("通知公告", "政务动态", "政策解读", "今日看点"), names(mine));
        longPress(mine, 3).getWindow().findViewById(R.id.dialog_stick).performClick();
        assertEquals(Arrays.asList("今日看点", "通知公告", "政务动态", "政策解读"), names(mine));

        ListView list = (ListView) mine.findViewById(R.id.my_subscribe_info_list);
        // The list's adapter counts the header, so positions 2 and 3 are 通知公告, which is pinned,
        // and 政务动态, which is not.
        View pinnedRow = list.getAdapter().getView(2, null, list);
        View plainRow = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, pinnedRow.findViewById(R.id.subscribe_my_top).getVisibility());
        assertEquals(View.GONE, plainRow.findViewById(R.id.subscribe_my_top).getVisibility());

        // unpinning puts an entry back in subscription order
        Dialog unpin = longPress(mine, 1);
        // A pinned entry's dialog offers subscribe_top_cancle. Unpinning 通知公告 returns it behind
        // 政策解读, following ids 211, 212, 72, while 今日看点 stays first.
        assertEquals(mine.getString(R.string.subscribe_top_cancle), text(unpin, R.id.dialog_stick));
        unpin.getWindow().findViewById(R.id.dialog_stick).performClick();
        assertEquals(Arrays.asList("今日看点", "政务动态", "政策解读", "通知公告"), names(mine));

        // the server's list keeps the pins, also when it changed
        serverSubscriptions("211", "212", "72", "241", "221");
        // A new visit with column 221 added keeps 今日看点 pinned first and appends the new column
        // last.
        openMine("今日看点", "政务动态", "政策解读", "通知公告", "教育");
    }

    @Test
    public void whenRequestsFailTheLocalCopyIsShownAndAFailedChangeChangesNothing() throws Exception {
        serverSubscriptions("211", "241");
        // One successful visit first, so the local copy holds both entries before subscribe.json
        // is broken.
        openBrowse(openMine("政务动态", "今日看点"), "政务动态:已订阅", "政策解读:订阅", "通知公告:订阅", "政府信息:订阅");

        // From here subscribe.json is broken, so both screens fall back to what is kept locally.
        serverData("subscribe.json", "broken");
        SubscribeMyListActivity mine = openMine("政务动态", "今日看点");
        settle();
        assertEquals(Arrays.asList("政务动态", "今日看点"), names(mine));
        assertEquals(View.GONE, mine.findViewById(R.id.nodata_layout).getVisibility());
        SubscribeListActivity browse = openBrowse(mine, "政务动态:已订阅", "政策解读:订阅", "通知公告:订阅", "政府信息:订阅");
        settle();
        assertEquals(View.GONE, browse.findViewById(R.id.subscribe_nodata).getVisibility());
        assertEquals(Arrays.asList("政务动态:已订阅", "政策解读:订阅", "通知公告:订阅", "政府信息:订阅"), rows(browse));

        // a subscription the server does not take
        TextView add = button(browse, 1);
        // The button is disabled while the request runs. After the failure it is enabled again
        // with its label unchanged, a toast reports the failure, and mine does not change.
        add.performClick();
        assertFalse(add.isEnabled());
        waitUntil(() -> button(browse, 1).isEnabled());
        assertEquals("政策解读:订阅", rows(browse).get(1));
        assertEquals(browse.getString(R.string.subscribe_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("政务动态", "今日看点"), names(mine));

        // a removal the server does not take
        Dialog dialog = longPress(mine, 1);
        // The dialog closes, but the entry stays in mine and the server still lists both ids.
        dialog.getWindow().findViewById(R.id.dialog_cancle).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals(Arrays.asList("政务动态", "今日看点"), names(mine));
        assertEquals(Arrays.asList("211", "241"), serverSubscriptions());
    }

    @Test
    public void loggingOutClearsTheLocalSubscriptionsAndTheNextVisitFetchesThemAgain() {
        serverSubscriptions("211", "241");
        openBrowse(openMine("政务动态", "今日看点"), "政务动态:已订阅", "政策解读:订阅", "通知公告:订阅", "政府信息:订阅");

        // what the mine page's logout does besides signing out (MinePresenter.loginout)
        new SubscribeModel().deleteAll();

        // With the local copy emptied and subscribe.json broken, both screens show their no-data
        // views and the browse screen has no classes.
        serverData("subscribe.json", "broken");
        SubscribeMyListActivity mine = openMine();
        settle();
        assertEquals(Arrays.asList(), names(mine));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.nodata_layout).getVisibility());
        SubscribeListActivity browse = openBrowse(mine);
        settle();
        assertEquals(View.VISIBLE, browse.findViewById(R.id.subscribe_nodata).getVisibility());
        assertEquals(0, ((ListView) browse.findViewById(R.id.subscribe_classify_listview)).getCount());

        restoreServerData("subscribe.json");
        // Once subscribe.json is restored, the next visit fetches both subscriptions from the
        // server again.
        openBrowse(openMine("政务动态", "今日看点"), "政务动态:已订阅", "政策解读:订阅", "通知公告:订阅", "政府信息:订阅");
    }
}
