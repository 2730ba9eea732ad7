/*
 * Stand-in for cn.sharesdk.framework.Platform (one social platform of Mob ShareSDK; not served).
 * There is no sign-in service to reach: authorize() stands for the platform's sign-in page, where
 * nobody signs in, so the listener hears onCancel, unless the account that signs in there was set
 * beforehand (setSignedInUser, the user's side, not the app's): then the PlatformDb holds that
 * account and the listener hears onComplete. Either answer comes on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    /** The action code reported for authorize(). */
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;
    private String[] signedInUser;

    Platform(String name) {
        this.name = name;
    }

    /**
     * The account that signs in on this platform's page next: its user id, nickname and icon URL;
     * a null userId means nobody signs in (the page is left).
     */
    public void setSignedInUser(String userId, String nickname, String icon) {
        signedInUser = userId == null ? null : new String[]{userId, nickname, icon};
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * true turns single sign-on through the platform's own app off.
     */
    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        final PlatformActionListener l = listener;
        final String[] user = signedInUser;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                if (l != null) {
                    l.onCancel(this, ACTION_AUTHORIZING);
                }
                return;
            }
            db.put("userID", user[0]);
            db.put("nickname", user[1]);
            db.put("icon", user[2]);
            db.put("token", UUID.randomUUID().toString());
            if (l != null) {
                l.onComplete(this, ACTION_AUTHORIZING, new HashMap<>());
            }
        });
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Signs the account out: the PlatformDb forgets it, so the platform is no longer authorized
     * (removeCookie: also the sign-in page's cookies, which are none here).
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }
}
