/*
 * Stand-in for Apache Cordova's PluginManager (3.x, not served): holds the plugins of one
 * CordovaWebView and tears them down with it. Creating plugins and calling them is the JS bridge,
 * which comes with the JS SDK's own issue.
 */
package org.apache.cordova;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    /** Plugins created for this web view, by service name. */
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    /** Tells every plugin that the web view is going away, then forgets them. */
    public void onDestroy() {
        for (CordovaPlugin plugin : new ArrayList<CordovaPlugin>(plugins.values())) {
            plugin.onDestroy();
        }
        plugins.clear();
    }
}
