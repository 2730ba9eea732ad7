/*
 * Stand-in for Apache Cordova's CordovaPlugin (3.x, not served): the base of the JS SDK's plugins.
 * The PluginManager creates a plugin the first time a page calls its service, hands it the
 * CordovaInterface of the screen and calls execute for each call.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {

    /** The screen that hosts the web view. */
    public CordovaInterface cordova;

    /** Called once, right after the plugin is created. */
    public void initialize(CordovaInterface cordova) {
        // Keeps no web view; Cordova's initialize also takes the CordovaWebView and stores it.
        this.cordova = cordova;
    }

    /**
     * Runs one call of the page. Returns false for an action the plugin does not have; the answer
     * goes through the CallbackContext.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The result of an activity the plugin started through CordovaInterface.startActivityForResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** Called when the web view that owns the plugin is torn down. */
    public void onDestroy() {
    }
}
