/*
 * Stand-in for Apache Cordova's CordovaWebView in its 3.x form (not served), with the maker's
 * static isvalid switch (the JS SDK's licence flag, read by the PluginManager): a WebView that is
 * set up for Cordova when the Context it is built with (from a layout, too) is a CordovaInterface.
 * Then it has a PluginManager and exposes the JavaScript interface _cordovaNative (ExposedJsApi)
 * through which the page calls the plugins.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";
    public static boolean isvalid;

    /** Null when the view was not built inside a CordovaInterface. */
    public PluginManager pluginManager;
    private NativeToJsMessageQueue jsMessageQueue;

    public CordovaWebView(Context context) {
        super(context);
        setup(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        if (context instanceof CordovaInterface) {
            pluginManager = new PluginManager(this, (CordovaInterface) context);
            jsMessageQueue = new NativeToJsMessageQueue(this);
            addJavascriptInterface(new ExposedJsApi(pluginManager, jsMessageQueue), "_cordovaNative");
        } else {
            Log.d(TAG, "The context is not a CordovaInterface: this web view has no plugins");
        }
    }

    /** Runs "javascript:" and "about:blank" in the current page; anything else opens as a page. */
    @Override
    public void loadUrl(String url) {
        if ("about:blank".equals(url) || url.startsWith("javascript:")) {
            super.loadUrl(url);
        } else {
            loadUrlIntoView(url);
        }
    }

    /**
     * Opens url as the web view's page, with the plugins of config.xml, when it is local or its
     * origin is allowed by config.xml.
     */
    public void loadUrlIntoView(String url) {
        if (url.startsWith("file://") || Config.isUrlWhiteListed(url)) {
            if (pluginManager != null) {
                pluginManager.init();
            }
            super.loadUrl(url);
        } else {
            Log.w(TAG, "Not in config.xml's <access> list, not loaded: " + url);
        }
    }

    /** Hands a plugin's result to the page's callback. */
    public void sendPluginResult(PluginResult result, String callbackId) {
        jsMessageQueue.add(result.toJs(callbackId));
    }

    /** Leaves the page and tears the plugins down, when the hosting screen goes away. */
    public void handleDestroy() {
        super.loadUrl("about:blank");
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
    }
}
