/*
 * Stand-in for Apache Cordova's Config (3.x, not served): reads the app's res/xml/config.xml for
 * the origins a CordovaWebView may load (<access origin="..."/>; "*" allows every origin).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Config {
    private static final String TAG = "Config";
    private static final List<String> whiteList = new ArrayList<String>();

    /** Reads config.xml of the activity's package; with none, no remote origin is allowed. */
    public static void init(Activity activity) {
        whiteList.clear();
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            Log.i(TAG, "res/xml/config.xml is missing: only local pages will load");
            return;
        }
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            int event = xml.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && "access".equals(xml.getName())) {
                    String origin = xml.getAttributeValue(null, "origin");
                    if (origin != null) {
                        whiteList.add(origin);
                    }
                }
                event = xml.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** True when an <access> origin is "*" or begins the url. */
    public static boolean isUrlWhiteListed(String url) {
        for (String origin : whiteList) {
            // A plain prefix test; Cordova's whitelist matches origins as patterns, including
            // wildcard subdomains.
            if ("*".equals(origin) || url.startsWith(origin)) {
                return true;
            }
        }
        return false;
    }
}
