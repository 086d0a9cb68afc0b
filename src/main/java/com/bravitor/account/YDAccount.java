/*
 * A singleton facade for the game. init stores the app id and open key in public static fields,
 * then starts BraviTorSDK with the caller's callback. Login, pay, the extra-data report and the
 * lifecycle hooks each go to the BraviTorSDK singleton. initReYun and initTouTiaoData start two
 * analytics libraries with the application context. getChannelInfo answers the build's channel
 * constant.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.reyun.tracking.Tracking;
import com.u8.sdk.SdkConfig;

/**
 * The account SDK's facade: every call is handed to this channel's BraviTorSDK.
 */
public class YDAccount {

    /**
     * Static and public, so init's values can be read from any class without the instance; both
     * stay empty until init runs.
     */
    public static String ydAppId = "";
    public static String ydOpenKey = "";

    /**
     * Made on the first getInstance call and kept for the rest of the process.
     */
    private static YDAccount instance;

    public static YDAccount getInstance() {
        if (instance == null) {
            instance = new YDAccount();
        }
        return instance;
    }

    public void init(Activity activity, String appId, String openKey, YDCallBack callBack) {
        ydAppId = appId;
        ydOpenKey = openKey;
        // The keys are stored before the SDK starts, so anything that reads these fields during
        // initSDK sees them.
        BraviTorSDK.getInstance().initSDK(activity, callBack);
    }

    public void initReYun(Activity activity, String appKey) {
        Tracking.initWithKey(activity.getApplicationContext(), appKey);
    }

    public void initTouTiaoData(Activity activity, int appId) {
        AppLog.init(activity.getApplicationContext(), appId);
    }

    public String getChannelInfo() {
        return SdkConfig.CHANNEL;
    }

    public void login(Activity activity) {
        // The activity argument is not used; BraviTorSDK.login takes none.
        BraviTorSDK.getInstance().login();
    }

    public void logout(Activity activity) {
        BraviTorSDK.getInstance().logout();
    }

    public void exit() {
        BraviTorSDK.getInstance().exit();
    }

    public void pay(Activity activity, String orderId, String orderName, String userId, String productNo, int price,
                    String reParams, String payTitle) {
        // Only six values go on: the activity and payTitle are dropped, and price passes as the
        // int given.
        BraviTorSDK.getInstance().pay(orderId, orderName, userId, productNo, price, reParams);
    }

    public void submitExtraData(String extraData) {
        // The same extraData goes to both calls: first as user info, then as a create-role event.
        BraviTorSDK.getInstance().submitUserInfor(extraData);
        BraviTorSDK.getInstance().onEventCreateRole(extraData);
    }

    public void onStart() {
        BraviTorSDK.getInstance().onStart();
    }

    public void onRestart() {
        BraviTorSDK.getInstance().onRestart();
    }

    public void onResume(Activity activity) {
        BraviTorSDK.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        BraviTorSDK.getInstance().onPause();
    }

    public void onStop() {
        BraviTorSDK.getInstance().onStop();
    }

    public void onDestroy() {
        BraviTorSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        BraviTorSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BraviTorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BraviTorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
