package com.eldero.android.platform.base;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * Keeps the application context and starts xUtils before anything uses it.
 */
public class BaseApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
    }
}
