/*
 * Hosts the home screen in a DrawerLayout that holds a navigation fragment in a side panel, sized
 * to 80 percent of the screen width, next to a central home fragment. The HandleHomeListener
 * callback navigationOnClick opens the drawer, and the back key closes an open drawer before
 * falling back to the default behavior. The listener's fragment and bottom-view callbacks are
 * empty here, and the activity sets no presenter.
 */
package com.eldero.android.product.base.indexFrame.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.ScreenUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.application.fragment.NavigationFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述（首页直接加载fragment）
 */

public class HomeActivity extends BaseActivity implements ColumnScrollFragment.HandleHomeListener {

    @ViewInject(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @ViewInject(R.id.home_navigation_fl)
    FrameLayout navigationFrame;

    @Override public void setFragment(ColumnScrollFragment fragment) { }
    @Override public void showBottomView() { }
    @Override public void hideBottomView() { }

    @Override
    public void setPresenter() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // The panel width is set before the fragments are added; on a screen 1080 pixels wide the
        // panel becomes 864 pixels, with any fraction cut off by the int cast.
        navigationFrame.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        // Two separate transactions place each fragment in its own container, replacing whatever
        // was there before.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_navigation_fl, new NavigationFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.home_center_fl, new HomeCenterFragment()).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void navigationOnClick() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        // Gravity.START keeps the drawer on the leading edge in right-to-left layouts as well.
        if(mDrawerLayout.isDrawerOpen(Gravity.START)){
            mDrawerLayout.closeDrawer(Gravity.START);
        }else{
            super.onBackPressed();
        }
    }
}
