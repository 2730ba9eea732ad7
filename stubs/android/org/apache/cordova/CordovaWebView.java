/*
 * Stand-in for Apache Cordova's CordovaWebView in its 3.x form (not served), with the maker's
 * static isvalid switch.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public static boolean isvalid;

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
