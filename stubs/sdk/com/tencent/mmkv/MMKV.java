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

    /** initialize: must run before defaultMMKV; returns the store's folder. */
    public static String l(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /** defaultMMKV */
    public static MMKV f() {
        return defaultInstance;
    }

    /** decodeString: null when nothing is stored. */
    public String c(String key) {
        return preferences.getString(key, null);
    }

    /** encode */
    public boolean j(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }
}
