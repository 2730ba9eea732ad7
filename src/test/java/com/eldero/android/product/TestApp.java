package com.eldero.android.product;

import com.eldero.android.product.application.MyApplication;

import java.io.IOException;

import org.xutils.x;

/**
 * The app as each test runs it (robolectric.properties): xUtils keeps its open databases in a
 * static map for the whole JVM, so the one a previous test opened is closed first and each test
 * starts, like a new process, on its own database.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        if (daoConfig != null) {
            try {
                x.getDb(daoConfig).close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
