package com.eldero.android.platform.utils;

import com.eldero.android.platform.base.BaseApplication;

/**
 * Screen size of the device, read from the application's display metrics (no Context needed).
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        // Width in the current orientation, so it changes on rotation.
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
