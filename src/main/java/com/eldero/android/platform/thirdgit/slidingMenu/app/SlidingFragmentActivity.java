/*
 * Places the activity's window inside a SlidingMenu created in onCreate. The overridden
 * setContentView and setBehindContentView fill its content and its menu, so they must be called
 * only after super.onCreate.
 */
package com.eldero.android.platform.thirdgit.slidingMenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.eldero.android.platform.thirdgit.slidingMenu.SlidingMenu;

/**
 * A FragmentActivity whose window is a SlidingMenu: setContentView fills the content above,
 * setBehindContentView the menu behind it; Back closes an open menu first.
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
        // Inflating against slidingMenu without attaching gives the root the layout params of that
        // parent; setContent then adds the view.
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes an open menu and consumes the key; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
