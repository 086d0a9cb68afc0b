/*
 * Stand-in for the push SDK (com.tencent.android.tpush), which can not be had here: registration
 * answers a token made from this device's Android ID and the package, and an activity opened by a
 * notification (see XGPushClickedResult) gets its click result once.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    static final String TAG = "PushSDK";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString()
                .replace("-", "");
        Log.i(TAG, "registered " + context.getPackageName() + " token=" + token);
        callback.onSuccess(token, 0);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushClickedResult.EXTRA_CONTENT)) {
            return null;
        }
        XGPushClickedResult click = new XGPushClickedResult(intent.getStringExtra(XGPushClickedResult.EXTRA_TITLE),
                intent.getStringExtra(XGPushClickedResult.EXTRA_CONTENT));
        intent.removeExtra(XGPushClickedResult.EXTRA_TITLE);
        intent.removeExtra(XGPushClickedResult.EXTRA_CONTENT);
        return click;
    }

    public static void onActivityStoped(Activity activity) {
        Log.i(TAG, "stopped " + activity.getLocalClassName());
    }
}
