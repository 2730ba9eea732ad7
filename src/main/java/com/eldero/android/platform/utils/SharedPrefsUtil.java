/*
 * Forwards to SPUtils and ignores the passed Context, so it reads and removes in the same
 * preferences file.
 */
package com.eldero.android.platform.utils;

import android.content.Context;

/**
 * 应用默认 SharedPreferences 的读取与删除（同 SPUtils），供手里只有 Context 的调用方使用；
 * 读出的值与默认值同类型。
 */
public class SharedPrefsUtil {

    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(key, defaultObject);
    }

    public static void remove(Context context, String key) {
        SPUtils.remove(key);
    }
}
