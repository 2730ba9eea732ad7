package com.eldero.android.platform.thirdgit.slidingMenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;

/**
 * A FragmentActivity whose window is a SlidingMenu: setContentView fills the content above,
 * setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
