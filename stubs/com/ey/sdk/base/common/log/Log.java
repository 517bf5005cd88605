/*
 * Stand-in for the log of the maker's SDK, which can't be had: it writes to Android's log.
 */
package com.ey.sdk.base.common.log;

public final class Log {
    private static final String TAG = "SDK";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
