/*
 * Bridges a game to a channel SDK reached through IGPApi and to a backend reached through
 * ControlModel, keeping all session state in one lazily created shared instance. initSDK must run
 * first: it stores the activity and listener, reports device activation once per install, and
 * obtains the channel API asynchronously before initializing it. A channel login feeds
 * reportLogin, which swaps the channel account for backend identity (ydUid, ydOpenId), tells the
 * game, and saves the account locally. Payment runs in three steps: pay stores the order details
 * by order id, getPayOrderId gets a backend order, and payGuopan starts the channel purchase. Role
 * reports fill the preference "role_info" and the role and server fields that the order and
 * purchase steps read later.
 */
package com.bravitor.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.u8.control.ControlModel;
import com.u8.control.MutilChannelPackageUtils;
import com.u8.control.PackageUtils;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.control.SignUtils;
import com.u8.sdk.SdkConfig;
import com.bravitor.account.util.UserInfoUtils;
import com.bravitor.account.util.security.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BraviTorSDK {

    /**
     * Set by initSDK and used as the context for channel calls, preferences, toasts and file
     * writes; it stays null until initSDK runs.
     */
    private Activity activity;

    private static BraviTorSDK instance;

    private String notifyUrl="";
    /**
     * Filled from the reportLogin response and then sent with orders, ext data, purchases and
     * player info; it is empty until a backend login succeeds.
     */
    private String ydUid = "";
    private String ydUserName = "";
    private String ydOpenId = "";

    /**
     * Channel account name and login uin, cached by mUserObsv on a successful channel login and
     * sent to the backend in reportLogin and getPayOrderId.
     */
    private String guopanUserName = "";
    private String guopanOpenId = "";

    private String roleId="";
    /**
     * roleName, serverName and serverId are written by submitUserInfor and read by payGuopan, so a
     * purchase made before any role submission carries empty values.
     */
    private String roleName = "";
    private String serverName="";
    private String serverId="";

    /**
     * Game-side listener that receives init, login, logout and account-switch events; it is set by
     * initSDK, so events that arrive before that call have nowhere to go.
     */
    public YDCallBack mYDCallBack;

    /**
     * Null until the factory callback in initGuopan fires, so login, logout, exit, pay and
     * submitUserInfor depend on that callback having run.
     */
    private IGPApi mIGPApi;

    /**
     * JSON string built from PackageUtils.buildExt; getExtInfo rebuilds it when empty and returns
     * a copy with uid and channelId added.
     */
    public String extInfo;

    private BraviTorSDK() {
    }

    /**
     * Creates the instance on first use; every caller then shares the same login, role and order
     * state.
     */
    public static BraviTorSDK getInstance() {
        if (instance == null) {
            instance = new BraviTorSDK();
        }
        return instance;
    }

    /**
     * Only result code 0 is handled: it caches the channel account name and uin, then calls
     * reportLogin to get backend identity. Other codes are ignored, so the game gets no login
     * callback on a failed channel login.
     */
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            switch (result.mErrCode) {
                case 0: {
                    guopanUserName = mIGPApi.getAccountName();
                    guopanOpenId = mIGPApi.getLoginUin();

                    Log.e("hz", "mIGPApi:" + mIGPApi.toString());
                    reportLogin();

                } break;
                default:
                    break;
            }
        }
    };

    /**
     * Only init code 0 reaches the game, as onInitResult("init success"); code 1 and any other
     * code produce no callback.
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult initResult) {// 初始化完成回调函数
            Log.i("hz", "GPSDKInitResult mInitErrCode: " + initResult.mInitErrCode);

            switch (initResult.mInitErrCode) {
                case 0:
                    mYDCallBack.onInitResult("init success");
                    break;
                case 1:

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The activity and listener are stored first because deviceActive and initGuopan both use
     * them, and extInfo is built before deviceActive because that request encodes and signs it.
     */
    public void initSDK(Activity mactivity, YDCallBack ydCallBack) {
        this.activity = mactivity;
        this.mYDCallBack = ydCallBack;
        this.extInfo = PackageUtils.buildExt(activity);

        // Preferences must be initialized before the activation flag is read here and before any
        // later preference access in this class.
        PreferenceUtils.initPreferenceUtils(activity);
        // The flag is written only when the activation request succeeds, so a failed or unanswered
        // request is retried on the next initSDK.
        boolean isDeviceActive = PreferenceUtils.getPrefBoolean("is_device_active", false);
        if (!isDeviceActive) {
            deviceActive();
        }

        initGuopan();
    }

    /**
     * 初始化果盘sdk
     */
    private void initGuopan() {
        // The API object arrives through this callback rather than as a return value; the observer
        // registration and channel init below run only once it fires.
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                mIGPApi = igpApi;

                //设置是否打开log日志
                mIGPApi.setLogOpen(false);
                // onCreate runs before initSdk, and the init result comes back through mInitObsv.
                mIGPApi.onCreate(activity);
                //设置sdk内事件监听，包括注销和账号切换
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        mYDCallBack.onLogout();
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                        mYDCallBack.onSwitchAccount();
                    }
                });

                //mIGPApi的初始化
                mIGPApi.initSdk(activity, SdkConfig.APP_ID, SdkConfig.APP_KEY, mInitObsv);
            }
        });
    }

    /**
     * Only logs the request code and the two arrays; the permission result is not acted on here.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("hz", "grantResults = " + grantResults);
        Log.e("hz", "requestCode = " + requestCode);

        Log.e("hz", "permissions = " + permissions);

    }


    /**
     * Sends openid, token, ewanSign and appCode with a getSign16 signature of the query string
     * keyed by ydOpenKey; on success it calls reportLogin, and failure is silent.
     */
    private void toVerify(String openid, String token, String verifySign) {
        String content = "";
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("openid", openid);
            params.put("token", token);
            params.put("ewanSign", verifySign);
            params.put("appCode", SdkConfig.APP_ID);

            // The signature is computed over the parameters before "&sign=" is appended, so the
            // sign value is never part of the signed text.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), YDAccount.ydOpenKey));
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_VERIFY, content, new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("hz", "content:" + content);
                reportLogin();
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * Reports this device as active, sending an empty JSON object as the payload along with the
     * ext data.
     */
    private void deviceActive() {
        String content = "{}";


        Map<String, Object> params = new HashMap<>();
        try {
            params.put("appID", YDAccount.ydAppId);
            params.put("json", URLEncoder.encode(content, "UTF-8"));
            params.put("ext", URLEncoder.encode(extInfo, "UTF-8"));
            // getSign receives the unencoded content and extInfo, while the map carries their
            // URL-encoded forms, so the signature covers the decoded values.
            params.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, content, extInfo, YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_DEVICE_ACTIVE, PackageUtils.mapToString(params), new RequestCallback() {
            @Override
            public void onSuccess(String content) {
                //记录设备已激活
                PreferenceUtils.setPrefBoolean("is_device_active", true);
                Log.e("hz", "content:" + content);
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * Saves price, orderName and reservedParams under the key orderId. Later, getPayOrderId's
     * success handler looks this record up by the response's cpOrderNo, so the purchase starts
     * only when cpOrderNo equals this orderId. price is in hundredths of the display unit (600
     * becomes 6.0 in payGuopan).
     */
    public void pay(String orderId, String orderName, String userId, String productNo, int price, String reParams) {

        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("price", price);
            jsonContent.put("orderName", orderName);
            jsonContent.put("reservedParams", reParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = jsonContent.toString();
        PreferenceUtils.setPrefString(orderId, content);

        getPayOrderId(orderId, orderName, productNo, price, reParams);
    }

    /**
     * The login result comes back through mUserObsv, which then triggers reportLogin.
     */
    public void login() {
        Log.e("hz", "guopan.login");
        mIGPApi.login(activity.getApplication(), mUserObsv);

    }


    /**
     * After the channel logout the game is told onSwitchAccount, not onLogout; the onLogout
     * callback comes only from the channel's inner-event observer.
     */
    public void logout() {
        Log.e("hz", "guopan.logout");

        mIGPApi.logout();
        mYDCallBack.onSwitchAccount();
    }

    /**
     * Builds the backend order request from the channel identity, ydUid and the amount as a
     * string, and adds zoneId and roleId from the "role_info" JSON saved by onEventCreateRole when
     * those keys exist. The role fields are added last, so a malformed "role_info" drops only them
     * and the request is still sent.
     */
    private void getPayOrderId(String orderId, String orderName, String productNo, int price, String reParams) {
        JSONObject jsonContent = new JSONObject();
        try {
            jsonContent.put("orderNo", orderId);
            jsonContent.put("openUserId", guopanOpenId);
            jsonContent.put("nickName", guopanUserName);
            jsonContent.put("productNo", productNo);
            jsonContent.put("amount", "" + price);
            jsonContent.put("simpleCode", SdkConfig.CHANNEL);
            jsonContent.put("uid", ydUid);
            jsonContent.put("reservedParams", reParams);

            String userInfo = PreferenceUtils.getPrefString("role_info", "");
            if(!TextUtils.isEmpty(userInfo)){
                JSONObject contentObj = new JSONObject(userInfo);
                if (contentObj.has("zoneid")) {
                    jsonContent.put("zoneId", contentObj.getString("zoneid"));
                    Log.e("hz","submitOrder zoneId:"+contentObj.getString("zoneid"));
                }
                if (contentObj.has("roleid")) {
                    jsonContent.put("roleId", contentObj.getString("roleid"));
                    Log.e("hz","submitOrder roleId:"+contentObj.getString("roleid"));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // getExtInfo adds the current ydUid and channel to the ext data; the signature again
        // covers the unencoded json and ext strings.
        String ext = getExtInfo(activity);
        String content = jsonContent.toString();
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("appID", YDAccount.ydAppId);
            params.put("json", URLEncoder.encode(content, "UTF-8"));
            params.put("ext", URLEncoder.encode(ext, "UTF-8"));
            params.put("sign", URLEncoder.encode(SignUtils.getSign(YDAccount.ydAppId, content, ext, YDAccount.ydOpenKey), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // On success the backend's orderNo and notifyUrl are read, and cpOrderNo selects the
        // details that pay saved. The channel reserved field becomes APP_ID + "_" + orderNo
        // (APP_ID "100" with order "A1" gives "100_A1"). A failed request ends the flow with no
        // callback.
        ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_GETORDER, PackageUtils.mapToString(params), new RequestCallback() {
            @Override
            public void onSuccess(String content) {

                Log.e("hz", "content:" + content);
                try {
                    JSONObject contentObj = new JSONObject(content);
                    String orderId = contentObj.getString("orderNo");
                    String notifyUrl = contentObj.getString("notifyUrl");

                    String payContent = PreferenceUtils.getPrefString(contentObj.getString("cpOrderNo"), "");

                    // If no record was stored for cpOrderNo, payContent is the empty default,
                    // parsing throws, and the exception is caught, so no purchase is launched.
                    JSONObject payObj = new JSONObject(payContent);
                    int price = payObj.getInt("price");
                    String orderName = payObj.getString("orderName");
                    payObj.getString("reservedParams");

                    JSONObject jsonContent = new JSONObject();
                    jsonContent.put("appId", SdkConfig.APP_ID);
                    jsonContent.put("orderNo", orderId);

                    payGuopan(orderId, notifyUrl, price,SdkConfig.APP_ID+"_"+orderId, orderName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
            }
        });

    }

    /**
     * Fills the channel payment request and starts it; the serial number is the backend order
     * number, not the game's order id.
     */
    private void payGuopan(String orderId, String url, int cpPrice, String reservedParams, String cpProductName) {
        /**
         * 创建GPSDKGamePayment实例
         */
        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = cpProductName;//商品名称
        payParam.mPaymentDes = cpProductName;//商品描述
        // Converts hundredths into whole units as a float: 1999 gives 19.99 and 600 gives 6.0.
        payParam.mItemPrice = (float) (cpPrice * 0.01);//商品价格 单位为元
        payParam.mItemCount = 1;//商品个数
        payParam.mCurrentActivity = activity;//游戏当前显示的Activity
        payParam.mSerialNumber = orderId;//订单流水号
        // The item id is the current time in milliseconds, so it changes on every purchase
        // attempt.
        payParam.mItemId = "" + System.currentTimeMillis();
        payParam.mReserved = reservedParams;//游戏保留参数
        Log.e("hz", "payParam.mReserved:" + payParam.mReserved);

        // Player and server fields come from ydUid and from the values cached by submitUserInfor.
        payParam.mPlayerId = ydUid;
        payParam.mPlayerNickName = roleName;//游戏角色名字
        payParam.mServerId = serverId;//游戏角色服务器ID
        payParam.mServerName = serverName;//游戏角色服务器名字
        payParam.mRate = 10;//游戏币兑换人民币的比例

        // 调用支付函数
        mIGPApi.buy(payParam, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {

            }
        });
    }

    /**
     * Exchanges the channel account for backend identity.
     */
    private void reportLogin() {
        String content = "";
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("appID", YDAccount.ydAppId);
            params.put("ext", extInfo);
            // nickName is URL-encoded once before signing and again before sending, so the
            // signature covers the single-encoded value: "a b" is signed as "a+b" and sent as
            // "a%2Bb".
            params.put("nickName", URLEncoder.encode(guopanUserName, "UTF-8"));
            params.put("simpleCode", SdkConfig.CHANNEL);
            params.put("openUserId", guopanOpenId);
            params.put("channelId", MutilChannelPackageUtils.getChannelFromMeta());

            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), YDAccount.ydOpenKey));
            String nickName = URLEncoder.encode(params.get("nickName").toString(), "UTF-8");
            params.put("nickName", nickName);
            content = PackageUtils.mapToString(params) + "&sign=" + sign;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On success every one of the seven keys read below must be present; getString throws on a
        // missing key, and the game then gets no login result.
        ControlModel.getInstance().toLogin(SdkConfig.ACTIONG_REPORTLOGIN, content, new RequestCallback() {
            @Override
            public void onSuccess(String content) {

                try {
                    JSONObject contentObj = new JSONObject(content);
                    ydUid = contentObj.getString("uid");
                    ydUserName = contentObj.getString("userName");
                    ydOpenId = contentObj.getString("openId");
                    String authState = contentObj.getString("authState");
                    String age = contentObj.getString("age");
                    String birthday = contentObj.getString("birthday");
                    String token = contentObj.getString("token");

                    // The result passed to the game uses "key" for the backend userName; the other
                    // six fields keep their response names.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", ydUid);
                        jsonObject.put("key", ydUserName);
                        jsonObject.put("openId", ydOpenId);
                        jsonObject.put("authState", authState);
                        jsonObject.put("birthday", birthday);
                        jsonObject.put("age", age);
                        jsonObject.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The game is notified before the account is saved locally, so a save failure
                    // does not affect the reported login.
                    mYDCallBack.onLoginResult(jsonObject.toString());

                    //保存登陆信息，兼容其他渠道
                    saveUserInfoInLogin(contentObj);

                    getRealNameInfo();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The error body is expected to be JSON with statusCode and message and is shown as a
            // long toast; a non-JSON error is only logged.
            @Override
            public void onFail(String error) {
                try {
                    JSONObject contentObj = new JSONObject(error);
                    int errorCode = contentObj.getInt("statusCode");
                    String message = contentObj.getString("message");
                    Toast.makeText(activity, "登录异常 错误码:" + errorCode + "  错误信息:" + message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The type value only picks a log line; every type uploads the same player info with mType
     * 100. rolelevel, rolename, zoneid, zonename and vip must all be present, or the exception
     * stops both the upload and the caching of role and server fields.
     */
    public void submitUserInfor(String userExtraData) {
        try {
            JSONObject contentObj = new JSONObject(userExtraData);
            Map<String, String> extraMap = new HashMap<>();
            String type = contentObj.getString("type");
            if(type.equals("2")){
                Log.e("hz","createRole");
            }else if(type.equals("createRole")){
                Log.e("hz","createRole");
            }else if(type.equals("enterServer")){
                Log.e("hz","enterServer");
            }else if(type.equals("levelUp")){
                extraMap.put("lvuptime",String.valueOf(System.currentTimeMillis()));
                Log.e("hz","levelUp");
            }else{
                Log.e("hz","notifyZone");
            }

            GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();

            gpsdkPlayerInfo.mType = 100;
            gpsdkPlayerInfo.mGameLevel = "" + contentObj.getInt("rolelevel");  // 玩家等级
            gpsdkPlayerInfo.mPlayerId = ydUid;  // 玩家id
            gpsdkPlayerInfo.mPlayerNickName = contentObj.getString("rolename");  // 玩家昵称
            gpsdkPlayerInfo.mServerId = contentObj.getString("zoneid");    // 服务器id
            gpsdkPlayerInfo.mServerName = contentObj.getString("zonename");   // 服务器名称
            gpsdkPlayerInfo.mBalance = 0;     // 玩家余额
            gpsdkPlayerInfo.mGameVipLevel = "" + contentObj.getInt("vip"); // vip等级
            gpsdkPlayerInfo.mPartyName = "";    // 玩家帮派

            // These cached values are what payGuopan later sends as the player's nickname and
            // server.
            roleName = contentObj.getString("rolename");
            serverId = contentObj.getString("zoneid");
            serverName = contentObj.getString("zonename");

            mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {// 上传结果回调函数

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds extInfo if it is empty (for example before initSDK) and returns a parsed copy with
     * uid and channelId set, leaving extInfo itself unchanged. If extInfo is not valid JSON, the
     * raw string is returned without the uid.
     */
    public String getExtInfo(Context ctx) {
        String channelId = SdkConfig.CHANNEL;

        if (TextUtils.isEmpty(extInfo)) {
            extInfo = PackageUtils.buildExt(ctx);
        }

        String s;
        try {
            JSONObject extInfoObject = new JSONObject(extInfo);

            extInfoObject.put("uid", ydUid);
            extInfoObject.put("channelId", channelId);
            Log.e("hz", "channelId = " + channelId);

            s = extInfoObject.toString();
        } catch (JSONException e) {
            s = extInfo;
            Log.e("hz", "getExtInfo parse ext info error!");
        }
        return s;
    }

    public void exit() {
        Log.e("hz", "exit");

        // Only result code 1 ends the process; any other code leaves the game running.
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult gpExitResult) {
                switch (gpExitResult.mResultCode) {
                    case 1: {//退出游戏
                        System.exit(0);
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    private void getRealNameInfo() {
    }


    public void onStart() {
        if (activity != null) {
        }
    }

    public void onDestroy() {
        if (activity != null) {
        }
    }

    public void onPause() {
        if (activity != null) {
        }
    }

    public void onRestart() {
        if (activity != null) {
        }
    }

    public void onResume() {
        if (activity != null) {
        }
    }

    public void onStop() {
        if (activity != null) {
        }
    }

    public void onNewIntent(Intent intent) {
        if (activity != null) {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //保存登陆信息，兼容其他渠道
    private void saveUserInfoInLogin(JSONObject loginBackInfo) {
        try {
            String userName = loginBackInfo.optString("userName");
            String token = loginBackInfo.optString("token");
            String uid = loginBackInfo.optString("uid");
            loginBackInfo.optString("openId");
            String caller = "quickRegist";
            String accountList = com.bravitor.account.util.PreferenceUtils.getPrefString("account_password", "{}");
            JSONObject userListJson = new JSONObject(accountList);
            JSONObject userInfo = userListJson.optJSONObject(uid);
            // The stored password is the MD5 of the last six characters of userName
            // ("user12345678" gives "345678"); Math.max keeps a name shorter than six characters
            // whole.
            String password = userName.substring(Math.max(0, userName.length() - 6));
            long systemTime = System.currentTimeMillis();
            // A new uid gets a full record marked with isQR 1 and caller "quickRegist", with an
            // empty tel.
            if (userInfo == null) {
                JSONObject newUserJson = new JSONObject();
                newUserJson.put("passwd", MD5Utils.md5(password));
                newUserJson.put("tel", "");
                newUserJson.put("token", token);
                newUserJson.put("userName", userName);
                newUserJson.put("uid", uid);
                newUserJson.put("loginTime", systemTime);
                newUserJson.put("isQR", 1);
                newUserJson.put("caller", caller);
                userListJson.put(uid, newUserJson);
                PreferenceUtils.setPrefString("cur_account", newUserJson.toString());
                PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, newUserJson);

            } else {
                // An existing entry only refreshes userName, token and loginTime, so its stored
                // passwd and other fields are kept.
                userInfo.put("userName", userName);
                userInfo.put("token", token);
                userInfo.put("loginTime", systemTime);
                userListJson.put(uid, userInfo);
                PreferenceUtils.setPrefString("cur_account", userInfo.toString());
                PreferenceUtils.setPrefJsonNoWriteOver("account_password", uid, userInfo);

            }
            // The file receives the full account map, including entries for other uids.
            UserInfoUtils.writeTxtToFile(userListJson.toString(), UserInfoUtils.getUserInfoPath(activity), "y_uid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建角色回调接口
     */
    public void onEventCreateRole(String userInfo) {
        // The raw JSON is saved before parsing, so getPayOrderId can use its zoneid and roleid
        // even when the report below is skipped or fails.
        PreferenceUtils.setPrefString("role_info", userInfo);

        try {
            JSONObject contentObj = new JSONObject(userInfo);
            String type = contentObj.getString("type");

            /*角色类型 0:进入游戏 1:创建角色 2:升级*/
            int actionType;
            // Word and numeric types map to the same actions: "createRole" or "2" gives 1,
            // "enterServer" or "1" gives 0, and "levelUp" or "3" gives 2. Any other type returns
            // without a report, but "role_info" is already saved.
            if (type.equals("createRole")) {
                actionType = 1;
            } else if (type.equals("enterServer")) {
                actionType = 0;
            } else if (type.equals("levelUp")) {
                actionType = 2;
            } else if (type.equals("1")) {
                actionType = 0;
            } else if (type.equals("2")) {
                actionType = 1;
            } else if (type.equals("3")) {
                actionType = 2;
            } else {
                return;
            }

            /*性别 0 未知 1男 2女*/
            String gendertype = contentObj.getString("gender");
            // The male and female characters map to 1 and 2; any other value, including an empty
            // string, stays 0.
            int gender = 0;
            if (gendertype.equals("男")) {
                gender = 1;
            } else if (gendertype.equals("女")) {
                gender = 2;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("actionType", actionType);
            params.put("appID", YDAccount.ydAppId);
            params.put("openId", ydOpenId);
            params.put("uid", ydUid);
            // org.json getInt and getLong also accept numeric strings such as "12". A missing or
            // non-numeric field throws, is caught below, and no report is sent.
            params.put("zoneId", contentObj.getInt("zoneid"));
            params.put("zoneName", contentObj.getString("zonename"));
            params.put("roleId", contentObj.getString("roleid"));
            params.put("roleName", contentObj.getString("rolename"));
            params.put("roleLevel", contentObj.getInt("rolelevel"));
            params.put("vipLevel", contentObj.getInt("vip"));
            params.put("gender", gender);
            params.put("powerValue", contentObj.getLong("power"));

            // An explicit rolecreatetime is always sent; without it, only a createRole action gets
            // the current time, and other actions omit the field.
            if(contentObj.has("rolecreatetime")){
                params.put("createRoleTimestamp", contentObj.getLong("rolecreatetime"));
            }else{
                if(actionType == 1){
                    params.put("createRoleTimestamp", System.currentTimeMillis());
                }
            }

            // Both channel lookups are joined with no separator into one channelId value.
            params.put("channelId", MutilChannelPackageUtils.getChannelFromMeta() + MutilChannelPackageUtils.getChannelFromMeta(activity));
            params.put("ext", getExtInfo(activity));
            // The signature is computed before zoneName and roleName are URL-encoded, so it covers
            // the raw names while the query carries the encoded ones.
            String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), YDAccount.ydOpenKey));
            params.put("zoneName", URLEncoder.encode(params.get("zoneName").toString(), "UTF-8"));
            params.put("roleName", URLEncoder.encode(params.get("roleName").toString(), "UTF-8"));

            Log.e("hz","CREATE_ROLE:"+PackageUtils.mapToString(params));
            ControlModel.getInstance().getRequest(SdkConfig.ACTIONG_CREATE_ROLE, PackageUtils.mapToString(params) + "&sign=" + sign, new RequestCallback() {
                @Override
                public void onSuccess(String content) {
                    Log.e("hz", "content:" + content);
                }

                @Override
                public void onFail(String error) {

                }
            });
        } catch (Exception e) {
            Log.e("hz", "createRole error!");
        }
    }
}
