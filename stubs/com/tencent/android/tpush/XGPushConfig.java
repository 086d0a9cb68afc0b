/* Stand-in for the push SDK (com.tencent.android.tpush), which can not be had here. */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    static boolean debug = false;

    static boolean fcmPush = false;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void enableFcmPush(Context context, boolean enable) {
        fcmPush = enable;
        Log.i(XGPushManager.TAG, "debug=" + debug + " fcm=" + fcmPush);
    }
}
