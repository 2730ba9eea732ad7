/*
 * Tests how the home activity turns the channel list served as channels.json into bottom tabs:
 * four tabs for the stock data, a fifth 更多 tab with a dialog when there are more than five
 * channels, a hidden bar for a single channel, and the two-press back exit. Each test grants the
 * phone-state permission first, and restore() puts channels.json back after each test so one
 * test's replacement does not reach the next.
 */
package com.eldero.android.product.application.activity;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.restoreServerData;
import static com.eldero.android.product.AppDriver.serverData;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.eldero.android.product.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restore() {
        restoreServerData("channels.json");
    }

    /**
     * Builds a JSON array of count channels with ids from 201 upward and names 频道1, 频道2 and so on,
     * all with inventtype "0" and the same picture; channels(2) gives ids 201 and 202. A comma
     * goes before every element except the first.
     */
    private static String channels(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"resourceid\":\"").append(200 + i).append("\",\"name\":\"频道")
                    .append(i).append("\",\"firstpic\":\"channel_home.png\",\"inventtype\":\"0\"}");
        }
        return json.append("]").toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheServerChannelsAsBottomTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
        // The tabs are built only after the channel list arrives, so the count is waited for
        // rather than read right after setup.
        waitUntil(() -> tabs.getTabCount() == 4);
        View root = activity.getWindow().getDecorView();
        assertTrue(showsText(root, "首页") && showsText(root, "城市") && showsText(root, "服务") && showsText(root, "我的"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1") != null);
        // each tab's icon is the channel's picture, loaded by xUtils
        ImageView icon = (ImageView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_iv);
        waitUntil(() -> icon.getDrawable() instanceof StateListDrawable);
    }

    @Test
    public void moreThanFiveChannelsMakeFourTabsAndAMoreDialog() {
        serverData("channels.json", channels(7));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tablayout);
        // Seven channels give five tabs, four channels and one 更多 tab; channels 5 to 7 stay off
        // the bar and appear in the dialog opened by the fifth tab.
        waitUntil(() -> tabs.getTabCount() == 5);
        assertTrue(showsText(activity.getWindow().getDecorView(), "更多"));
        assertFalse(showsText(activity.getWindow().getDecorView(), "频道5"));

        tabs.getTabAt(4).select();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog fills its list later, so the last channel is waited for before the fifth is
        // checked.
        waitUntil(() -> showsText(dialog.getWindow().getDecorView(), "频道7"));
        assertTrue(showsText(dialog.getWindow().getDecorView(), "频道5"));
    }

    @Test
    public void aFreshInstallsFirstColumnPageWaitsForItsColumns() {
        // no column is cached yet when the first channel, a column page, opens
        serverData("channels.json", "[{\"resourceid\":\"204\",\"name\":\"政务\",\"firstpic\":\"channel_home.png\",\"inventtype\":\"8\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> showsText(activity.getWindow().getDecorView(), "政务动态"));
    }

    @Test
    public void oneChannelHidesTheBar() {
        serverData("channels.json", channels(1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the fragment tagged "1" shows that the channel list has been applied, so the
        // bar's visibility is not read too early.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("1") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only arms the exit. More than two seconds later the window has lapsed,
        // so the second press arms it again, and only the third press, within two seconds of it,
        // finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Thread.sleep(2100); // the exit window runs on the wall clock
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
