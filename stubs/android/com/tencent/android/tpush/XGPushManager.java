/*
 * Stand-in for the Tencent XG push SDK (not served; the push service is outside this app).
 * Registration needs a connected network: with one it hands out a device token, without one it
 * fails, and either answer reaches the callback on the main thread as the real service's would.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static String token;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean connected = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                }
                callback.onSuccess(token, 0);
            } else {
                callback.onFail(null, 10004, "network unavailable");
            }
        });
    }

    public static void unregisterPush(Context context) {
        token = null;
    }
}
