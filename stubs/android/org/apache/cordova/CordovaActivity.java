/*
 * Stand-in for Apache Cordova's CordovaActivity (3.x, not served): an Activity that hosts a
 * CordovaWebView from its layout and answers for it as the CordovaInterface; a plugin that starts
 * an activity through it gets that activity's result.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class CordovaActivity extends Activity implements CordovaInterface {

    /** The plugin that started an activity last: it gets the activity results. */
    private CordovaPlugin activityResultCallback;

    /** Reads the app's Cordova configuration before the subclass builds its web view. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
    }

    /** Hands the result to the plugin that started an activity. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
