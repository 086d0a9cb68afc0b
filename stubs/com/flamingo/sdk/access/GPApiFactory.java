/*
 * Stand-in for the channel SDK (com.flamingo.sdk.access: sign-in, billing, exit prompt), which can
 * not be had here. Its settings are system properties: channel.account names the account that
 * signs in (empty: the login fails), channel.exit is the player's answer to the exit prompt
 * ("leave" or "stay"). Billing always answers unpaid.
 */
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class GPApiFactory {

    private static final String TAG = "ChannelSDK";

    private static final IGPApi api = new ChannelApi();

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(api);
    }

    private static class ChannelApi implements IGPApi {
        private IGPSDKInnerEventObserver observer;
        private String accountName = "";
        private String loginUin = "";

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            this.observer = observer;
        }

        @Override
        public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
            boolean ready = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
            Log.i(TAG, "init appId=" + appId + " ready=" + ready);
            observer.onInitFinish(new GPSDKInitResult(ready ? 0 : 1));
        }

        @Override
        public void login(Context context, IGPUserObsv observer) {
            String account = System.getProperty("channel.account", "");
            if (TextUtils.isEmpty(account)) {
                Log.i(TAG, "login failed: no account");
                observer.onFinish(new GPUserResult(1));
                return;
            }
            accountName = account;
            loginUin = String.valueOf(account.hashCode() & 0x7fffffff);
            Log.i(TAG, "login account=" + accountName + " uin=" + loginUin);
            observer.onFinish(new GPUserResult(0));
        }

        @Override
        public void logout() {
            Log.i(TAG, "logout account=" + accountName);
            accountName = "";
            loginUin = "";
            if (observer != null) {
                observer.onSdkLogout();
            }
        }

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public String getLoginUin() {
            return loginUin;
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            Log.i(TAG, "buy item=" + payment.mItemName + " price=" + payment.mItemPrice + " yuan x" + payment.mItemCount
                    + " serial=" + payment.mSerialNumber + " reserved=" + payment.mReserved + " player="
                    + payment.mPlayerId + "/" + payment.mPlayerNickName + " server=" + payment.mServerId + "/"
                    + payment.mServerName + ": not paid");
            observer.onPayFinish(new GPPayResult(1));
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            Log.i(TAG, "player info type=" + info.mType + " player=" + info.mPlayerId + " name=" + info.mPlayerNickName
                    + " level=" + info.mGameLevel + " vip=" + info.mGameVipLevel + " server=" + info.mServerId + "/"
                    + info.mServerName);
            observer.onUploadFinish(new GPUploadPlayerInfoResult(0));
        }

        @Override
        public void exit(IGPExitObsv observer) {
            String answer = System.getProperty("channel.exit", "stay");
            Log.i(TAG, "exit prompt: " + answer);
            observer.onExitFinish(new GPExitResult("leave".equals(answer) ? 1 : 0));
        }
    }
}
