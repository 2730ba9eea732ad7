/*
 * Stand-in for Apache Cordova's PluginManager (3.x, not served), with the JS SDK maker's licence
 * gate: the plugins of one CordovaWebView. Each page load reads the services of res/xml/config.xml
 * (<feature name="SERVICE"><param name="android-package" value="CLASS"/></feature>); a page's call
 * creates its service's plugin the first time and runs it, unless CordovaWebView.isvalid is false
 * or the action is not in the JS SDK's PluginList: then the call is refused.
 */
package org.apache.cordova;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.eldero.android.platform.utils.PluginList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView app;
    private final CordovaInterface ctx;
    /** Plugin class names of config.xml, by service name. */
    private final Map<String, String> entries = new LinkedHashMap<String, String>();
    /** Plugins created for this web view, by service name. */
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView app, CordovaInterface ctx) {
        this.app = app;
        this.ctx = ctx;
    }

    /** Starts a page afresh: the previous page's plugins go, the services are read again. */
    public void init() {
        onDestroy();
        synchronized (this) {
            entries.clear();
            loadPlugins();
        }
    }

    private void loadPlugins() {
        int id = ctx.getActivity().getResources().getIdentifier("config", "xml", ctx.getActivity().getPackageName());
        if (id == 0) {
            Log.i(TAG, "res/xml/config.xml is missing: no plugins");
            return;
        }
        XmlResourceParser xml = ctx.getActivity().getResources().getXml(id);
        try {
            String service = null;
            int event = xml.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && "feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if (event == XmlResourceParser.START_TAG && "param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    // Only android-package is read, so an onload param has no effect here; Cordova
                    // creates such a plugin when the page loads.
                    entries.put(service, xml.getAttributeValue(null, "value"));
                } else if (event == XmlResourceParser.END_TAG && "feature".equals(xml.getName())) {
                    service = null;
                }
                event = xml.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }

    /**
     * A page's call: runs action of service with the JSON array text rawArgs; the answer goes to
     * the page's callback callbackId.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        if (!CordovaWebView.isvalid || !PluginList.AppliicationHasPlugin(action)) {
            Log.w(TAG, "refused: " + service + "." + action);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "refused: " + action));
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    /** The plugin of a service, created on first use; null when config.xml has no such service. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && entries.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(entries.get(service)).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create the plugin of " + service, e);
                return null;
            }
            plugin.initialize(ctx);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Tells every plugin that the web view is going away, then forgets them. */
    public void onDestroy() {
        ArrayList<CordovaPlugin> gone;
        synchronized (this) {
            gone = new ArrayList<CordovaPlugin>(plugins.values());
            plugins.clear();
        }
        for (CordovaPlugin plugin : gone) {
            plugin.onDestroy();
        }
    }
}
