/*
 * Reads and writes typed values in the app's private SharedPreferences, by default in the file
 * named by DEFAULT_FILE; only the boolean setter that takes spFile picks another file. Writes use
 * apply, so memory is updated at once and the disk is written asynchronously. A string list is
 * kept as the text of one JSON array, written by setSharedPreferenceList and read back by
 * getSharedPreferenceList.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed access to the SDK's preferences; the default file is the plain "tt_game".
 */
public class SpUtil {
    private static final String DEFAULT_FILE = "tt_game";

    private static SharedPreferences sp(Context context) {
        return sp(DEFAULT_FILE, context);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences sp(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getSharedPreferences(String key, Context context) {
        return sp(context).getString(key, null);
    }

    public static String getSharedPreferences(String key, Context context, String defValue) {
        return sp(context).getString(key, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, and
     * the typed getters below behave the same way.
     */
    public static int getSharedPreferences(String key, Context context, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferences(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedPreferences(String spFile, String key, boolean value, Context context) {
        sp(spFile, context).edit().putBoolean(key, value).apply();
    }

    public static List<String> getSharedPreferenceList(String key, Context context) {
        List<String> list = new ArrayList<>();
        String stored = sp(context).getString(key, null);
        // A missing key gives an empty list, never null.
        if (stored == null) {
            return list;
        }
        // Malformed stored text makes the JSONArray constructor throw, which is swallowed, so the
        // result is an empty list. For example, the stored text ["a","b"] gives the list [a, b].
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    public static void setSharedPreferenceList(String key, List<String> list, Context context) {
        // Replaces any earlier value under key with the list's JSON array text, which
        // getSharedPreferenceList parses back.
        sp(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }
}
