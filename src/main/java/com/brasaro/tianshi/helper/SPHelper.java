/*
 * Static helpers that read and write one private SharedPreferences file, named by SP_NAME, through
 * whatever context is passed in.
 */
package com.brasaro.tianshi.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，所有键都在同一个 SharedPreferences 文件里
 */
public class SPHelper {

    private static final String SP_NAME = "tianshi_sp";

    /**
     * Fetched again on every call; the platform hands back the same preferences object for a given
     * name within a process, so this costs little.
     */
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, so the value can be read at once in this process
        // but is not yet stored when the call returns.
        getSP(context).edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getString(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    public static void saveInt(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回 -1
     */
    public static int getInt(Context context, String key) {
        // A stored -1 reads the same as a key that was never saved.
        return getSP(context).getInt(key, -1);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike the string and int getters, this one lets the caller choose the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }
}
