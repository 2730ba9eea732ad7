/*
 * Help guide that pages through images in a ViewPager and closes itself when the user tries to
 * swipe past the last page. The scroll callbacks track the drag offset in max, and the idle
 * callback reads it to tell a real page change apart from an attempt to go beyond the end.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.HelpGuidAdapter;

import org.xutils.view.annotation.ViewInject;

public class HelpGuideActivity extends BaseActivity  implements ViewPager.OnPageChangeListener {
    /**
     * Pixel offset seen during the current drag; it stays 0 when nothing moved and is reset once
     * scrolling stops.
     */
    private int max = 0;
    @ViewInject(R.id.guidePages)
    private ViewPager viewPager;
    private HelpGuidAdapter mAdapter;

    public static void intent(Activity activity) {
        Intent intent = new Intent(activity, HelpGuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_guide_activity;
    }

    @Override
    protected void initView() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        mAdapter = new HelpGuidAdapter(this);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setPresenter() {

    }

    /**
     * 描述:视图滚动状态发生改变
     */

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            // Example: a drag from page 2 onto the last page produces offsets above 0, so arriving
            // there does not close the guide. A later drag on the last page has no page to move
            // to, so the offset stays 0 and finish runs.
            if (max == 0 && viewPager.getCurrentItem() == mAdapter.getImgUrls().length - 1) {//表示滑到最后一页
                finish();
            }
            max = 0;//重置
        }
    }

    /**
     * 描述:视图在滚动的时候
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Once a nonzero offset is recorded it is kept until the idle reset.
        if (max == 0) {
            max = Math.max(max, arg2);//只取滑动到最后一页时候的偏移量
        }
    }

    /**
     * 描述:当前页
     */
    @Override
    public void onPageSelected(int arg0) {
    }
}
