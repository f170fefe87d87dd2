// Stand-in for the maker's Keva SharedPreferences adapter: the plain SharedPreferences of that name.
package com.bytedance.keva.adapter;

import android.content.Context;
import android.content.SharedPreferences;

public class KevaSpFastAdapter {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean unused) {
        return context.getSharedPreferences(name, mode);
    }
}
