/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (Mob ShareSDK's entry point; not served): hands out
 * one Platform per name for the app's life. No social sign-in service is reachable here: a
 * platform authorizes only the account set as signing in on it (see Platform).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static boolean removeCookie;

    /**
     * Any name gets a platform here, made on first use; ShareSDK returns null.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /**
     * Whether an authorization starts without the sign-in page's earlier cookies; authorization
     * opens no page here, so the setting is only kept.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
        removeCookie = remove;
    }
}
