/*
 * Checks the service tab of the main screen. Once the tab bar has its four tabs, the third tab is
 * selected and the test waits until the fragment tagged "3" is a ServiceFragment with both grid
 * sections filled. It then checks that this page hides the weather header and starts no locating.
 * Finally it checks that tapping a grid item opens that item as a column, WrapFragmentActivity
 * hosting an InfoListFragment.
 */
package com.eldero.android.product.base.light.fragment;

import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.gridSections;
import static com.eldero.android.product.AppDriver.tapGridItem;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.MainActivity;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.infolist.fragment.InfoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    @Test
    public void theServiceTabShowsItsAppsWithoutWeatherAndAnAppOpensItsColumn() {
        grant(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tablayout);
        waitUntil(() -> tabs.getTabCount() == 4);
        // Tab index 2 is the third tab, yet its fragment is found by the tag "3", so tab positions
        // and fragment tags differ by one.
        tabs.getTabAt(2).select(); // 服务
        // The fragment type and its grid are checked together, so the page is read only after both
        // hold.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("3") instanceof ServiceFragment
                && "便民服务[办事指南,公交出行,便民电话]政务服务[政策文件,网上办事]".equals(
                        gridSections(main.getSupportFragmentManager().findFragmentByTag("3").getView())));
        View page = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        assertEquals(View.GONE, page.findViewById(R.id.weather_r1).getVisibility());
        // null means no dialog was created at all, unlike the light-app column, which shows a
        // locating dialog at load.
        assertNull(ShadowDialog.getLatestDialog()); // no locating at load

        tapGridItem(page, "办事指南");
        // The started intent is built into a real column activity so the test can read its title
        // and its hosted fragment.
        WrapFragmentActivity column = Robolectric.buildActivity(WrapFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("办事指南", ((TextView) column.findViewById(R.id.top_title_tv)).getText().toString());
        Fragment list = column.getSupportFragmentManager().findFragmentById(R.id.wrap_fl);
        assertTrue(list instanceof InfoListFragment);
    }
}
