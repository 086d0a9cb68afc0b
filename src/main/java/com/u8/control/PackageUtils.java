/*
 * Builds strings sent to the account server. buildExt collects package, version and device fields
 * into a JSON object's text. mapToString joins a map into a form-style k=v&k=v body.
 */
package com.u8.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {

    /**
     * The text of a JSON object that tells the account server of this app and device.
     */
    public static String buildExt(Context context) {
        JSONObject ext = new JSONObject();
        // getPackageInfo comes before any put, so a lookup failure leaves the object empty and the
        // answer is {}.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ext.put("packageName", context.getPackageName());
            ext.put("versionName", info.versionName);
            ext.put("versionCode", info.versionCode);
            // This is the ANDROID_ID setting, not a telephony id; org.json's put with a null value
            // removes the key instead of storing null.
            ext.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            ext.put("model", Build.MODEL);
            ext.put("osVersion", Build.VERSION.RELEASE);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    /** k=v&k=v, in the map's order; values as they are. */
    public static String mapToString(Map<String, Object> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Keys and values are not URL-encoded: {a=1, b=x&y} gives a=1&b=x&y, and a null value
            // prints as null.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
