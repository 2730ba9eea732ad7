package com.eldero.android.platform.base;

import android.app.Application;
import android.content.Context;

import com.eldero.android.platform.config.Constant;

import org.xutils.x;

/**
 * Keeps the application context, starts xUtils and sets up the platform's constants (context,
 * JSSDK folders) before anything uses them.
 */
public class BaseApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Held statically; getContext() returns null until this line has run.
        context = getApplicationContext();
        x.Ext.init(this);
        // Folder paths follow the external storage path at start-up.
        Constant.initBasePlatform(getPackageName(), this);
    }
}
