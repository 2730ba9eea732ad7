/*
 * Home screen that hides the toolbar and top line and places a HomeCenterFragment in the wrap
 * container. The column scroll fragment registers itself through the listener. The back key first
 * closes that fragment's manager panel, and otherwise needs two presses within two seconds to
 * exit.
 */
package com.eldero.android.product.application.activity;

import android.view.View;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.base.column.fragment.ColumnScrollFragment;

public class MainActivity extends BaseActivity  implements ColumnScrollFragment.HandleHomeListener {
    private long mPressedTime = 0; //点击两次返回   退出应用程序
    private ColumnScrollFragment mColumnScrollFragment;


    @Override
    protected int getContentViewId() {
        return R.layout.wrap_activity;
    }

    @Override
    protected void initView() {
        mToolbar.setVisibility(View.GONE);
        findViewById(R.id.top_line).setVisibility(View.GONE);
        HomeCenterFragment fragment = new HomeCenterFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, fragment).commit();

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter() {
    }


    @Override
    public void setFragment(ColumnScrollFragment mFragment) {
        // Stays null until the fragment calls back, and in that case the back key skips straight
        // to the exit check.
        mColumnScrollFragment = mFragment;
    }

    @Override
    public void showBottomView() {
    }

    @Override
    public void hideBottomView() {

    }

    @Override
    public void onBackPressed() {
        boolean consume = false;
        /***当从栏目管理界面返回时,返回到MainActivity**/
        if (mColumnScrollFragment != null && mColumnScrollFragment.hideManagerFragment()) {
            consume = true;
        }

        if (!consume) {
            long mNowTime = System.currentTimeMillis();//获取第一次按键时间
            // Example: with mPressedTime at 0, the first press shows the toast and records its
            // time. A second press 1500 ms later calls finish; at 2500 ms it shows the toast again
            // and restarts the window.
            if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
                Toast.makeText(this, R.string.apply_exit, Toast.LENGTH_SHORT).show();
                mPressedTime = mNowTime;
            } else {//退出程序
                finish();

            }
        } else {
            // Runs only when the manager panel consumed the key; the method is currently empty.
            showBottomView();
        }
    }
}
