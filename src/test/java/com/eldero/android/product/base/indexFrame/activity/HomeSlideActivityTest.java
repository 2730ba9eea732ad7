/*
 * Starts HomeSlideActivity, whose sliding menu holds a NavigationFragment behind the
 * HomeCenterFragment centre, and checks how the menu opens and what back does. homeShown waits for
 * four tabs and for the first channel's fragment, tagged "1", to have a view, and returns it for
 * the column manager toggle. Back first closes an open column manager, then shows the exit toast,
 * and only a third press finishes. A swipe from the left edge opens the menu and a back key closes
 * it. An article opened from a push notification leads, once closed, to a new HomeSlideActivity.
 */
package com.eldero.android.product.base.indexFrame.activity;

import static com.eldero.android.product.AppDriver.frames;
import static com.eldero.android.product.AppDriver.grant;
import static com.eldero.android.product.AppDriver.startNext;
import static com.eldero.android.product.AppDriver.tap;
import static com.eldero.android.product.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.application.fragment.NavigationFragment;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSlideActivityTest {

    @Before
    public void setUp() {
        grant(Manifest.permission.READ_PHONE_STATE);
    }

    /** Waits until the home shows its tabs and its first column channel; returns that channel. */
    private static ColumnScrollFragment homeShown(HomeSlideActivity home) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.home_tablayout);
        // The fragment under tag "1" is looked up only after all four tabs exist.
        waitUntil(() -> tabs != null && tabs.getTabCount() == 4);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("1") != null
                && home.getSupportFragmentManager().findFragmentByTag("1").getView() != null);
        return (ColumnScrollFragment) home.getSupportFragmentManager().findFragmentByTag("1");
    }

    @Test
    public void showsTheMenuBesideTheCentreAndBackClosesTheColumnManagerBeforeExiting() {
        HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        ColumnScrollFragment columns = homeShown(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_fram) instanceof HomeCenterFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_fram) instanceof NavigationFragment);

        // the menu lies behind the centre until it is slid open
        View guide = home.findViewById(R.id.menu_fram).findViewById(R.id.navigation_guide);
        // isShown covers the visibility of the guide's ancestors and getGlobalVisibleRect whether
        // any of it is on screen; the menu counts as shown only when both hold.
        assertFalse(guide.isShown() && guide.getGlobalVisibleRect(new Rect()));
        home.slidingMenu.openDrawer(Gravity.START);
        frames(home, 600);
        assertTrue(guide.isShown() && guide.getGlobalVisibleRect(new Rect()));
        home.slidingMenu.showContent();
        frames(home, 600);
        assertFalse(guide.isShown() && guide.getGlobalVisibleRect(new Rect()));

        ToggleButton drop = (ToggleButton) columns.getView().findViewById(R.id.column_drop_tb);
        // Checking the drop toggle opens the column manager, whose channel list appears in the
        // fragment's view and hides the bottom bar.
        drop.setChecked(true);
        waitUntil(() -> columns.getView().findViewById(R.id.mine_channel_rv) != null);
        assertEquals(View.GONE, home.findViewById(R.id.home_bottom_ll).getVisibility());
        // The first back only closes the manager, unchecking the toggle and bringing the bottom
        // bar back without finishing.
        home.onBackPressed();
        assertFalse(drop.isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_bottom_ll).getVisibility());
        assertFalse(home.isFinishing());

        // With nothing left open, one back shows the exit toast and a second one finishes.
        home.onBackPressed();
        assertEquals(home.getString(R.string.apply_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSwipeFromTheLeftEdgeOpensTheMenuAndBackClosesIt() {
        HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        homeShown(home);
        View guide = home.findViewById(R.id.menu_fram).findViewById(R.id.navigation_guide);
        View window = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The press starts 2 pixels from the left edge so the menu takes it as an edge swipe;
        // moves follow every 20 pixels up to 300, each timed x milliseconds after t, and the lift
        // comes at t + 320.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int x = 20; x <= 300; x += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 300, 300, 0));
        frames(home, 600);
        assertTrue(guide.isShown() && guide.getGlobalVisibleRect(new Rect()));

        // A tap on the menu's 关于我们 entry starts AboutUsActivity.
        tap(window, "关于我们");
        assertEquals(AboutUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Down and up key events go through dispatchKeyEvent, the path a hardware back key takes,
        // rather than calling onBackPressed.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(home, 600);
        assertFalse(guide.isShown() && guide.getGlobalVisibleRect(new Rect()));
        assertFalse(home.isFinishing());
    }

    @Test
    public void closingAnArticleOpenedFromAPushLandsOnThisHome() {
        Application app = RuntimeEnvironment.getApplication();
        // The payload names article 1036 in column 201; idling the main looper runs the work the
        // click posted, so the started intent is recorded.
        XGPushManager.clickNotification(app, "东城街道开展邻里节活动", "{\"titleid\":\"1036\",\"resourceid\":\"201\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();

        article.onBackPressed();
        assertTrue(article.isFinishing());
        // startNext returns the activity the closed article started; the assignment only succeeds
        // when it is a HomeSlideActivity, and homeShown then checks it shows its tabs.
        HomeSlideActivity home = startNext(article);
        homeShown(home);
    }
}
