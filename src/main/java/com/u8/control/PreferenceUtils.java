package com.u8.control;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's one preference store. initPreferenceUtils must run first; it also keeps the
 * application context for the rest of this package.
 */
public class PreferenceUtils {

    static Context context;

    private static SharedPreferences preferences;

    public static void initPreferenceUtils(Context ctx) {
        context = ctx.getApplicationContext();
        preferences = context.getSharedPreferences("u8_control", Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Puts value under key into the JSON object kept under prefKey; its other entries stay.
     */
    public static void setPrefJsonNoWriteOver(String prefKey, String key, JSONObject value) throws JSONException {
        JSONObject all = new JSONObject(getPrefString(prefKey, "{}"));
        all.put(key, value);
        setPrefString(prefKey, all.toString());
    }
}
