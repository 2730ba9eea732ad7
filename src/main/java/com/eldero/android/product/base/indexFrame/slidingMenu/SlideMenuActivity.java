/*
 * Sets up a screen with a left sliding menu over a center content area. initView loads both
 * layouts, configures the menu, puts the fragment from initLeftFragment into the menu container
 * and a HomeCenterFragment into the center. switchContent later swaps the center fragment and
 * closes the menu.
 */
package com.eldero.android.product.base.indexFrame.slidingMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;
import com.eldero.android.platform.thirdgit.slidingMenu.app.SlidingFragmentActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.HomeCenterFragment;

/**
 * 首页框架
 */
public class SlideMenuActivity extends SlidingFragmentActivity {

    /**
     * The fragment currently shown in the center container; switchContent replaces it.
     */
    protected Fragment myFragment;

    public SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate so the base class has finished its setup before the
        // layouts and the menu are configured.
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.slidingmenu_frame_center);
        setBehindContentView(R.layout.slidingmenu_frame_left);

        slidingMenu = getSlidingMenu();
        slidingMenu.setSlidingEnabled(true);   //启用滑动
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);   //设置左边距
        slidingMenu.setSecondaryMenuOffsetRes(R.dimen.slidingmenu_right_offset);
        slidingMenu.setBehindScrollScale(0.0f);    //设置动画
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);   //设置阴影
        slidingMenu.setTouchModeAbove(2);   //设置手势拖出菜单的模式
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow_left);   //设置阴影图片
        slidingMenu.setMode(SlidingMenu.LEFT);   //设置主界面可侧滑的模式

        // Whatever initLeftFragment returns goes into the menu container; each container gets its
        // own committed transaction.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_fram, initLeftFragment()).commit();

        // The center always starts with this fragment, and myFragment records it for later swaps.
        myFragment = new HomeCenterFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, myFragment).commit();
    }

    /*
        初始化左侧菜单条
     */
    public Fragment initLeftFragment() {

        return null;
    }

    /*
        初始化右侧菜单条
     */
    public Fragment initRightFragment() {

        return null;
    }

    /*
        初始化中间布局
     */
    public Fragment initCenterFragment() {

        return null;
    }

    /*
        切换布局界面
     */
    public void switchContent(Fragment fragment) {
        // The menu is closed first so the swapped-in fragment is what the user sees, not the open
        // menu.
        getSlidingMenu().showContent();
        this.myFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, myFragment).commit();
    }

}
