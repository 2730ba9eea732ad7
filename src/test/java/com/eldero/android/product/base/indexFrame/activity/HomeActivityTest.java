/*
 * Starts HomeActivity, waits for its four tabs and for the first channel's ColumnScrollFragment
 * under tag "1", then clicks the toolbar's image button to open the drawer. It checks that the
 * navigation guide comes on screen with the drawer, and that the first back press closes the
 * drawer while only the second finishes the activity.
 */
package com.eldero.android.product.base.indexFrame.activity;

import static com.eldero.android.product.AppDriver.frames;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.showsText;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void theToolbarOpensTheDrawerBesideTheHomeTabsAndBackClosesIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.home_tablayout);
        waitUntil(() -> tabs.getTabCount() == 4);
        assertTrue(showsText(root, "首页") && showsText(root, "我的"));
        // the first channel is a column channel, which needs its host to hear it
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("1") instanceof ColumnScrollFragment);

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        View guide = home.findViewById(R.id.navigation_guide);
        // While the drawer is closed the guide has no visible area on screen, so
        // getGlobalVisibleRect returns false.
        assertFalse(guide.getGlobalVisibleRect(new Rect()));
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.general_toolbar);
        // The toolbar's image button is its navigation button; every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Frames are run so the drawer's slide can settle before its state and the guide's visible
        // area are read.
        frames(home, 600);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertTrue(guide.getGlobalVisibleRect(new Rect()));
        assertTrue(showsText(root, "清除缓存"));

        // With the drawer open, back only closes it; the next back finishes the activity.
        home.onBackPressed();
        frames(home, 600);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
