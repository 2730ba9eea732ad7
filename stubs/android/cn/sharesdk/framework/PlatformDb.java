/*
 * Stand-in for cn.sharesdk.framework.PlatformDb (the signed-in account a Platform keeps; Mob
 * ShareSDK, not served): a key-value store of the account's fields, empty until a sign-in.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    String getToken() {
        return values.get("token");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    void clear() {
        values.clear();
    }

    void put(String key, String value) {
        values.put(key, value);
    }
}
