package com.eldero.android.platform.utils;

import android.content.Context;

import com.eldero.android.platform.base.BaseApplication;

import java.io.File;

/**
 * The app's cache folders, by type (an Environment.DIRECTORY_* name, or "" for the root).
 */
public class SDCardUtils {

    /**
     * The folder in the external cache, created when missing; null when there is no external
     * storage.
     */
    public static File getExternalCacheDirectory(String type) {
        Context context = BaseApplication.getContext();
        // Null when external storage is not mounted.
        File root = context.getExternalCacheDir();
        if (root == null) {
            return null;
        }
        // An empty type uses the cache root itself.
        File dir = StringUtils.isEmpty(type) ? root : new File(root, type);
        // If mkdirs fails the result is null, so getCacheDirectory falls back to internal storage.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The external cache folder, or the internal one when there is no external storage.
     */
    public static File getCacheDirectory(String type) {
        File dir = getExternalCacheDirectory(type);
        if (dir == null) {
            // Internal cache is always present, unlike external storage.
            File root = BaseApplication.getContext().getCacheDir();
            dir = StringUtils.isEmpty(type) ? root : new File(root, type);
            // The mkdirs result is not checked; the folder is returned either way.
            dir.mkdirs();
        }
        return dir;
    }
}
