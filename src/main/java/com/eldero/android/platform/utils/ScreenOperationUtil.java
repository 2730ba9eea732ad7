/*
 * Throttles clicks with one timestamp shared by the whole app.
 */
package com.eldero.android.platform.utils;

/**
 * 屏幕操作工具：防止快速重复点击。
 */
public class ScreenOperationUtil {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    /** 距上次有效点击不足 800 毫秒时为 true */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        // Only accepted clicks move the timestamp, so clicks at 0, 500 and 900 ms give false,
        // true, false.
        lastClickTime = now;
        return false;
    }
}
