/*
 * Keeps the activity given at construction in a final field for the object's lifetime.
 */
package com.eldero.android.platform.utils;

import android.app.Activity;

/**
 * 从某个页面打开其他应用和文件的工具，与该页面绑定。
 */
public class OpenUtil {
    private final Activity activity;

    public OpenUtil(Activity activity) {
        this.activity = activity;
    }
}
