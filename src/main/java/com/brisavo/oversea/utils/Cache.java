/*
 * Lazily created singleton over a private SharedPreferences file named "zy_info", storing string
 * and boolean values. Reads and writes share static preferences and editor fields. Any empty or
 * null key is ignored. Until a call passes a non-null context, writes are dropped and reads return
 * null or the given default.
 */
package com.brisavo.oversea.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Cache {
    private static Cache cache;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private Cache() {
    }

    /**
     * Runs init on every call, but the preferences and editor are bound only once, by the first
     * non-null context.
     */
    public static Cache getInstance(Context context) {
        if (cache == null) {
            cache = new Cache();
        }
        init(context);
        return cache;
    }

    private static void init(Context context) {
        if (context == null) return;
        if (preferences == null) preferences = context.getSharedPreferences("zy_info", Context.MODE_PRIVATE);
        if (editor == null) {
            editor = preferences.edit();
            editor.apply();
        }
    }

    public void put(String key, String value) {
        // Each write is applied at once through the shared editor, which saves asynchronously.
        if (TextUtils.isEmpty(key)) return;
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void put(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public String get(String key) {
        // Null is returned for an empty key, uninitialized preferences, or a missing entry alike,
        // so callers cannot tell these apart.
        if (TextUtils.isEmpty(key)) return null;
        if (preferences != null) {
            return preferences.getString(key, null);
        }
        return null;
    }

    public boolean get(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        if (preferences != null) {
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }
}
