package com.eldero.android.product.application;

import android.util.Log;

/**
 * The app's log switch: messages go to the log only while isDebug is on.
 */
public class LogUtil {
    /**
     * Off by default; set it to true to let i() write to the log.
     */
    public static boolean isDebug = false;
    private static final String TAG = "jmportal";

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
