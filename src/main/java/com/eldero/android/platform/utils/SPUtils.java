/*
 * Stores and reads values in the application's default SharedPreferences, picking the typed setter
 * or getter by the runtime class of the value or default. Every call fetches the preferences again
 * through sp(). put commits with apply, so get sees a new value at once while the write to disk
 * runs in the background. Reading a key with a default of a different type than the stored value
 * makes the typed getter throw ClassCastException.
 */
package com.eldero.android.platform.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldero.android.platform.base.BaseApplication;

/**
 * The app's settings in its default preferences; a value is read back with the type of its default.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types, including Double and null, are stored as their string form, so 1.5d is
            // stored as the String 1.5 and null as the String null.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default of any other type, including null, returns null without reading the
        // preferences.
        return null;
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
