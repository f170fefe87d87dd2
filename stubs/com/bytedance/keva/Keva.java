// Stand-in for the maker's Keva store: a named repo over plain SharedPreferences.
package com.bytedance.keva;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Keva {
    private static final Map<String, Keva> REPOS = new ConcurrentHashMap<>();
    private final SharedPreferences sp;

    private Keva(SharedPreferences sp) {
        this.sp = sp;
    }

    /** mode 0: single process. Needs KevaBuilder.setContext first. */
    public static Keva getRepo(String name, int mode) {
        return REPOS.computeIfAbsent(name, n -> new Keva(KevaBuilder.getInstance().context
            .getSharedPreferences(n, mode == 0 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)));
    }

    public void storeInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void storeBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void storeString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void storeLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void storeFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void storeDouble(String key, double value) {
        sp.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public int getInt(String key, int fallback) {
        return sp.getInt(key, fallback);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return sp.getBoolean(key, fallback);
    }

    public String getString(String key, String fallback) {
        return sp.getString(key, fallback);
    }

    public long getLong(String key, long fallback) {
        return sp.getLong(key, fallback);
    }

    public float getFloat(String key, float fallback) {
        return sp.getFloat(key, fallback);
    }

    public double getDouble(String key, double fallback) {
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0)) : fallback;
    }

    public void storeStringSet(String key, Set<String> value) {
        sp.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public void storeStringSetJustDisk(String key, Set<String> value) {
        storeStringSet(key, value);
    }

    public Set<String> getStringSet(String key, Set<String> fallback) {
        return sp.getStringSet(key, fallback);
    }

    public Set<String> getStringSetJustDisk(String key, Set<String> fallback) {
        return getStringSet(key, fallback);
    }

    public void storeStringArray(String key, String[] value) {
        sp.edit().putString(key, new JSONArray(Arrays.asList(value)).toString()).apply();
    }

    public void storeStringArrayJustDisk(String key, String[] value) {
        storeStringArray(key, value);
    }

    public String[] getStringArray(String key, String[] fallback) {
        String s = sp.getString(key, null);
        if (s == null) {
            return fallback;
        }
        try {
            JSONArray a = new JSONArray(s);
            String[] out = new String[a.length()];
            for (int i = 0; i < out.length; i++) {
                out[i] = a.isNull(i) ? null : a.getString(i);
            }
            return out;
        } catch (Exception e) {
            return fallback;
        }
    }

    public String[] getStringArrayJustDisk(String key, String[] fallback) {
        return getStringArray(key, fallback);
    }

    /** Kept byte for byte as an ISO-8859-1 string. */
    public void storeBytes(String key, byte[] value) {
        sp.edit().putString(key, new String(value, StandardCharsets.ISO_8859_1)).apply();
    }

    public byte[] getBytes(String key, byte[] fallback) {
        String s = sp.getString(key, null);
        return s == null ? fallback : s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
