/*
 * Stand-in for an ad-attribution SDK, which can not be had here: it keeps the app key it was
 * started with.
 */
package com.reyun.tracking;

import android.content.Context;
import android.util.Log;

public class Tracking {

    public static String appKey = null;

    public static void initWithKey(Context context, String key) {
        appKey = key;
        Log.i("Tracking", "started for " + context.getPackageName() + " key=" + key);
    }
}
