// Stand-in for Tencent MMKV (a native key-value store): the same calls, kept in the app's
// SharedPreferences file "mmkv".
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static MMKV defaultInstance;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Opens the store; must run before defaultMMKV(). Returns the store's folder. */
    public static String initialize(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** The store that initialize() opened. */
    public static MMKV defaultMMKV() {
        // Null before initialize(); real MMKV throws IllegalStateException there.
        return defaultInstance;
    }

    /** The string kept under the key, or null when nothing is stored. */
    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    /** Keeps the string under the key; returns whether it was written. */
    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
