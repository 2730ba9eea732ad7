/*
 * Reports whether the active network is connected, and returns false when the connectivity service
 * or an active network is missing.
 */
package com.eldero.android.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetStateUtils {

    /**
     * 当前是否有可用（已连接）的网络
     */
    public static boolean NetworkIsAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
