/*
 * Stand-in for the Tencent XG push SDK (not served; the push service is outside this app).
 * Registration and unregistration need a connected network: registration then hands out a device
 * token, without one it fails; either answer reaches the callback on the main thread as the real
 * service's would. The unregistration result, as in the SDK, goes to the app's own push receiver
 * (an XGPushBaseReceiver declared in the manifest), as does a tap on a shown notification.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {
    private static String token;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        final boolean connected = connected(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) {
                if (token == null) {
                    // A random token that lasts only as long as the process; the SDK's token comes
                    // from the push service.
                    token = UUID.randomUUID().toString().replace("-", "");
                }
                callback.onSuccess(token, 0);
            } else {
                callback.onFail(null, 10004, "network unavailable");
            }
        });
    }

    public static void unregisterPush(Context context) {
        int errorCode = connected(context) ? 0 : 10004;
        if (errorCode == 0) {
            token = null;
        }
        deliver(context, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, XGPushBaseReceiver.OPERATION_UNREGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode));
    }

    /**
     * The push service's side, not the app's: the user taps a notification it showed, with this
     * title and custom content (a JSON object's text, the key-values sent with the message).
     */
    public static void clickNotification(Context context, String title, String customContent) {
        deliver(context, new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, XGPushBaseReceiver.OPERATION_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }

    private static void deliver(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }

    private static boolean connected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
