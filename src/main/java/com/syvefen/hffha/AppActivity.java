/*
 * The Cocos2d-x activity that wires the YouAi SDK helper and the push utility into Android's
 * lifecycle. onCreate gives the helper this activity before initSDK, then starts push. Every other
 * lifecycle and result callback calls its super method first, then the helper's.
 */
package com.syvefen.hffha;

import android.content.Intent;
import android.os.Bundle;

import com.meldelia.ltx.xgpush.XgPushUtil;
import com.meldelia.sdk.YouAiSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the SDKs and forwards its lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so initSDK has an activity to work on.
        YouAiSDKHelper.setActivity(this);
        YouAiSDKHelper.initSDK();
        XgPushUtil.initXgPush(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YouAiSDKHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YouAiSDKHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initSDK's work, which onCreate posts, runs after the first onResume; the helper's
        // onResume and onPause need its telephony manager.
        if (YouAiSDKHelper.mTelephonyManager != null) {
            YouAiSDKHelper.onResume();
        }
        // The push resume runs whether or not the helper's guard passed.
        XgPushUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same guard as onResume, so a pause that comes before the helper's setup does not reach
        // it.
        if (YouAiSDKHelper.mTelephonyManager != null) {
            YouAiSDKHelper.onPause();
        }
        XgPushUtil.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YouAiSDKHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YouAiSDKHelper.onDestroy();
        XgPushUtil.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        YouAiSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YouAiSDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YouAiSDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
