/*
 * Stores and reads ints in the private "config" preferences file; apply writes to disk in the
 * background, but getInt sees the new value at once.
 */
package com.wx.colorslv.util;

import android.content.Context;

public class SharePreferenceUtils {
    private static final String FILE_NAME = "config";

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
