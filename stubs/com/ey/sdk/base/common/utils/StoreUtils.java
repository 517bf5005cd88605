/*
 * Stand-in for the storage of the maker's SDK, which can't be had: values kept in the app's shared
 * preferences, so they last across starts.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class StoreUtils {
    private StoreUtils() {
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("store_utils", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return store(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        store(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return store(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        store(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return store(context).getLong(key, defaultValue);
    }

    public static void putlong(Context context, String key, long value) {
        store(context).edit().putLong(key, value).apply();
    }
}
