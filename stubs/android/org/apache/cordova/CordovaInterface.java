/*
 * Stand-in for Apache Cordova's CordovaInterface (3.x, not served): what a screen hosting a
 * CordovaWebView offers to the view and its plugins.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /** Starts an activity whose result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /** Names the plugin that receives the next activity result. */
    void setActivityResultCallback(CordovaPlugin plugin);

    /** The Activity that hosts the web view. */
    Activity getActivity();

    /** A message sent by a plugin or the web view to the host; the host answers or returns null. */
    Object onMessage(String id, Object data);

    /** Threads on which plugins run their work off the main thread. */
    ExecutorService getThreadPool();
}
