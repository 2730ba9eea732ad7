/*
 * Stand-in for Apache Cordova's CordovaActivity (3.x, not served): an Activity that hosts a
 * CordovaWebView from its layout and answers for it as the CordovaInterface.
 */
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;

public abstract class CordovaActivity extends Activity implements CordovaInterface {

    /** Reads the app's Cordova configuration before the subclass builds its web view. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
    }
}
