/*
 * Stand-in for cn.sharesdk.framework.Platform (one social platform of Mob ShareSDK; not served).
 * There is no sign-in service to reach, so authorize() reports an error to the listener and the
 * platform holds no valid authorization; its PlatformDb stays empty.
 */
package cn.sharesdk.framework;

public class Platform {
    /** The action code reported for authorize(). */
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso = true;

    Platform(String name) {
        this.name = name;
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
        if (listener != null) {
            listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + ": no sign-in service"));
        }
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
