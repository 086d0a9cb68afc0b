/*
 * Stand-in for an ad-attribution SDK, which can not be had here: it keeps the app id it was
 * started with.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    public static int appId = 0;

    public static void init(Context context, int id) {
        appId = id;
        Log.i("AppLog", "started for " + context.getPackageName() + " id=" + id);
    }
}
