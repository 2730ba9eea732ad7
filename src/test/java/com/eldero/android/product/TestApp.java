package com.eldero.android.product;

import com.eldero.android.product.application.MyApplication;

import java.lang.reflect.Field;

import org.xutils.x;

/**
 * The app as each test runs it (robolectric.properties). xUtils keeps, for the whole JVM, the first
 * Application it was given and the databases it opened there; a new process would start without
 * them, so each test closes the database the previous test left open and hands xUtils its own app.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        try {
            // Null only before the first application of the JVM has run onCreate.
            if (daoConfig != null) {
                x.getDb(daoConfig).close();
            }
            // Clearing xUtils' static app lets super.onCreate hand it this test's application. A
            // renamed field fails here, at start, as an IllegalStateException.
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs last, after the previous test's state has been reset.
        super.onCreate();
    }
}
