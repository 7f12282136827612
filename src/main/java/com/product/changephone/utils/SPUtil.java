/*
 * Each call fetches the file through MyApplication's instance, so it works anywhere once the
 * application exists. Missing keys read as false, true (getBooleanWithTrue), "" or 0.
 */
package com.product.changephone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.product.changephone.MyApplication;

/**
 * The app's stored settings, in one SharedPreferences file reached through MyApplication.
 */
public class SPUtil {
    private static final String NAME = "changephone";

    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveboolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static boolean getBooleanWithTrue(String key) {
        return preferences().getBoolean(key, true);
    }

    public static void saveString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as "", which OkHttpFactory's interceptor treats as having no token.
        return preferences().getString(key, "");
    }

    public static void saveLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return preferences().getLong(key, 0L);
    }
}
