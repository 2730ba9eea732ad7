/*
 * Stand-in for Apache Cordova's ExposedJsApi (3.x, not served): the JavaScript interface a page
 * reaches as window._cordovaNative, through which its cordova.js calls
 * exec(service, action, callbackId, argumentsAsJson) and fetches later plugin results.
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;

public class ExposedJsApi {
    private final PluginManager pluginManager;
    private final NativeToJsMessageQueue jsMessageQueue;

    ExposedJsApi(PluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue) {
        this.pluginManager = pluginManager;
        this.jsMessageQueue = jsMessageQueue;
    }

    /** Runs one call of the page; returns the script lines of the results that are ready. */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        jsMessageQueue.setPaused(true);
        try {
            pluginManager.exec(service, action, callbackId, arguments);
            return jsMessageQueue.popAll();
        } finally {
            jsMessageQueue.setPaused(false);
        }
    }

    /** The script lines of the results that came since the page last asked. */
    @JavascriptInterface
    public String retrieveJsMessages() {
        return jsMessageQueue.popAll();
    }
}
