/*
 * Reads and writes debug switches, kept as booleans plus one string in a private preferences file.
 * A getter returns false for a key that was never set, and every setter saves asynchronously
 * through apply.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The debug switches kept in the doraemon preferences. */
public class DebugSwitchInfo {
    private static final String SP_NAME = "shared_prefs_doraemon";

    private static SharedPreferences sp(Context context) {
        // Looked up on every call; the platform returns the same preferences object for the same
        // name, so later reads see earlier writes.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDebugFlagOpen(Context context) {
        return sp(context).getBoolean("debug_flag_open", false);
    }

    public static boolean isBoeFlagOpen(Context context) {
        return sp(context).getBoolean("boe_flag_open", false);
    }

    public static boolean isSandBoxFlagOpen(Context context) {
        return sp(context).getBoolean("sandbox_flag_open", false);
    }

    public static void setDebugFlagOpen(Context context, boolean open) {
        // apply updates memory at once and writes to disk later, so a read right after this
        // already sees the new value.
        sp(context).edit().putBoolean("debug_flag_open", open).apply();
    }

    public static void setAppLogFlagOpen(Context context, boolean open) {
        sp(context).edit().putBoolean("applog_flag_open", open).apply();
    }

    public static void setBoeFlagOpen(Context context, boolean open) {
        sp(context).edit().putBoolean("boe_flag_open", open).apply();
    }

    public static void setSandBoxFlagOpen(Context context, boolean open) {
        sp(context).edit().putBoolean("sandbox_flag_open", open).apply();
    }

    public static void setBoeHeader(Context context, String header) {
        sp(context).edit().putString("boe_header", header).apply();
    }
}
