/*
 * Stand-in for the Tencent XG push SDK's receiver base (not served): the app declares its own
 * subclass in the manifest for ACTION_FEEDBACK, and the SDK's results reach it there: the result
 * of unregisterPush and a tap on a shown notification.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    /** The errorCode of a successful operation. */
    public static final int SUCCESS = 0;

    static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CUSTOM_CONTENT = "customContent";
    static final String OPERATION_UNREGISTER = "unregister";
    static final String OPERATION_CLICKED = "clicked";

    /**
     * Only unregistration results and notification taps arrive here; the SDK's receiver has more
     * callbacks, such as text messages.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if (OPERATION_UNREGISTER.equals(operation)) {
            onUnregisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS));
        } else if (OPERATION_CLICKED.equals(operation)) {
            onNotificationClicked(context, new XGPushClickedResult(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onNotificationClicked(Context context, XGPushClickedResult message);
}
