/*
 * A home screen variant built on SlideMenuActivity, with NavigationFragment as its left menu. Back
 * presses go first to the ColumnScrollFragment registered through setFragment, which may consume
 * them by hiding its manager panel; otherwise a second press within two seconds exits. The bottom
 * bar is shown or hidden by casting the inherited myFragment to HomeCenterFragment, so that field
 * must hold a HomeCenterFragment whenever it is non-null.
 */
package com.eldero.android.product.base.indexFrame.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.application.fragment.NavigationFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;

/**
 * 功能描述（首页是侧滑界面）
 */

public class HomeSlideActivity
        extends SlideMenuActivity
        implements ColumnScrollFragment.HandleHomeListener {

    private ColumnScrollFragment mColumnScrollFragment;

    @Override
    public Fragment initLeftFragment() {
        return new NavigationFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不重新创建fragment
    }

    // 两次按返回键退出程序
    private long mPressedTime = 0;

    @Override
    public void onBackPressed() {
        boolean isConsume = false;
        if (null != mColumnScrollFragment) {
            isConsume = mColumnScrollFragment.hideManagerFragment();
        }
        if (!isConsume) {
            long mNowTime = System.currentTimeMillis();// 获取本次按键时间
            // Example: a press at 10000 ms shows the toast and stores 10000, and a press at 11500
            // is 1500 ms later and finishes; a press at 12500 instead shows the toast again and
            // restarts the window. Because mPressedTime starts at 0, the first press after launch
            // always shows the toast.
            if ((mNowTime - mPressedTime) > 2000) {// 比较两次按键时间差
                Toast.makeText(this, R.string.apply_exit, Toast.LENGTH_SHORT).show();
                mPressedTime = mNowTime;
            } else {
                finish();
            }
        } else {
            // When the column fragment consumed the press, the bottom bar is shown again.
            showBottomView();
        }
    }

    @Override
    public void setFragment(ColumnScrollFragment fragment) {
        // Only the most recently registered fragment is kept; registering null turns off the
        // consume check in onBackPressed.
        this.mColumnScrollFragment = fragment;
    }

    @Override
    public void showBottomView() {
        if (null != myFragment) {
            ((HomeCenterFragment)myFragment).showHomeBottom();
        }
    }

    @Override
    public void hideBottomView() {
        if (null != myFragment) {
            ((HomeCenterFragment)myFragment).HideHomeBottom();
        }
    }
}
