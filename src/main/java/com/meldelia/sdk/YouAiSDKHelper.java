/*
 * Connects a Cocos2d-x Lua game to the YDAccount account SDK on Android. Lua calls the static
 * methods for init, login, logout, pay, role data, exit and clipboard copy, and SDK callbacks are
 * sent back to Lua functions held as integer handles. setActivity must run before initSDK and
 * before any other method that reads s_activity, because they all share that one static field.
 * initSDK posts work to the main thread that reads manifest meta-data, registers a battery
 * receiver, starts a signal-strength listener and initialises the SDK. Battery and signal values
 * are cached in static fields that the getters return, and lifecycle methods pass activity events
 * on to the SDK.
 */
package com.meldelia.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouAiSDKHelper {
    /**
     * Filled from the application's manifest meta-data inside initSDK's posted runnable, and empty
     * or 0 until then; initChannelSDK and sdkPayInMainLooper read them.
     */
    private static String APP_ID = "";
    private static String OPEN_KEY = "";
    private static String PRODUCTNO = ""; // 产品编号
    private static String REYUN_ID = "";
    private static int TOU_TIAO_ID = 0;

    /**
     * Set by initTelMgr; onPause and onResume call listen on it, so they depend on initSDK's
     * posted work having run.
     */
    public static TelephonyManager mTelephonyManager;
    private static MyPhoneStateListener mListener;
    /**
     * Holds 0 to 4 as written by MyPhoneStateListener, while batteryLevel holds a percentage
     * written by BatteryBroadcastReceiver.
     */
    public static int singnalLevel = 0;
    public static int batteryLevel;

    /**
     * Turns true only inside the SDK's onInitResult callback, not when initSDK returns.
     */
    private static boolean _bInitSdk = false;
    /**
     * Lua function handles, where 0 means none is set: sdkLogin sets loginCallBack,
     * setLogoutCallback sets switchCallBack, setExitCallback sets s_callback_exit and
     * setBatteryCallback sets batteryCallBack.
     */
    private static int loginCallBack = 0;
    private static int switchCallBack = 0;
    private static int s_callback_exit = 0;
    private static int batteryCallBack = 0;
    private static Activity s_activity = null;
    private static Boolean _isInited = false;
    /**
     * Overwritten by both the login result and the authentication-info callback, whichever fires
     * last.
     */
    private static String birthdayValue = "";
    /**
     * Non-null means the receiver is registered; initBatteryReceiver uses it as a guard and
     * onDestroy clears it.
     */
    private static BatteryBroadcastReceiver batteryReceiver;
    private static IntentFilter batteryFilter;
    /**
     * Instance exists only so the private instance methods and sdkPayInMainLooper can be called
     * from static code.
     */
    private static YouAiSDKHelper _instance = null;

    /**
     * All output goes to the "cocos" tag, and a null message is logged as a fixed placeholder text
     * rather than "null".
     */
    public static void LogDown(String log) {
        if (log == null) {
            Log.i("cocos", "log by YouAiSDKHelper -> 空");
        } else {
            Log.i("cocos", "log by YouAiSDKHelper -> " + log);
        }
    }

    /**
     * These capability queries return fixed strings rather than booleans, so a caller compares
     * against "true".
     */
    public static String isHasLogout() {
        return "true";
    }

    public static String isHasExitDialog() {
        return "true";
    }

    public static String isHasSwitchLogin() {
        return "true";
    }

    /**
     * Lazy creation without locking; in the shown code it is called from runnables posted to the
     * main thread.
     */
    public static YouAiSDKHelper getInstance() {
        if (_instance == null) {
            _instance = new YouAiSDKHelper();
        }
        return _instance;
    }

    public static Boolean hasChannelCenter() {
        return false;
    }

    public static int getCurLibVersion() {
        return 0;
    }

    public static String getUserType() {
        return "0";
    }

    /**
     * Returns whatever channel text the SDK reports, with no caching.
     */
    public static String getGameChannelId() {
        LogDown("调用   java getGameChannelId");
        return YDAccount.getInstance().getChannelInfo();
    }

    public static String getPushToken() {
        return "";
    }

    public static void openChannelCenter() {
        LogDown("打开用户中心");
    }

    public static boolean isInitSdk() {
        return _bInitSdk;
    }

    public static void setActivity(Activity s_activity) {
        YouAiSDKHelper.s_activity = s_activity;
    }

    /**
     * The work is posted to the main looper, so it runs after this method returns. If the package
     * lookup fails, the config fields keep their earlier values and init still goes ahead.
     */
    public static void initSDK() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo appInfo = null;
                try {
                    // 获取application节点下的meta数据
                    appInfo = s_activity.getPackageManager().getApplicationInfo(s_activity.getPackageName(),
                            PackageManager.GET_META_DATA);
                    // A missing string key yields null, and a missing TOU_TIAO_ID yields 0, the
                    // Bundle default.
                    APP_ID = appInfo.metaData.getString("APP_ID");
                    OPEN_KEY = appInfo.metaData.getString("OPEN_KEY");
                    PRODUCTNO = appInfo.metaData.getString("PRODUCTNO");
                    REYUN_ID = appInfo.metaData.getString("REYUN_ID");
                    TOU_TIAO_ID = appInfo.metaData.getInt("TOU_TIAO_ID");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                LogDown("优点 APP_ID :" + APP_ID + " PRODUCTNO" + PRODUCTNO + " REYUN_ID : " + REYUN_ID
                        + " TOU_TIAO_ID" + TOU_TIAO_ID);
                // Runs after the config is read because initChannelSDK passes the IDs and keys to
                // the SDK; the battery receiver and telephony listener start first.
                getInstance().initBatteryReceiver();
                getInstance().initTelMgr();
                getInstance().initChannelSDK();
            }
        });
    }

    /**
     * Starts the SDK with the manifest config: initReYun, then init with the callback object, then
     * initTouTiaoData, all on the main thread via initSDK.
     */
    private void initChannelSDK() {
        YDAccount.getInstance().initReYun(s_activity, REYUN_ID);
        YDAccount.getInstance().init(s_activity, APP_ID, OPEN_KEY, new YDCallBack() {
            @Override
            public void onInitResult(String message) {
                //初始化过程中不可进行登陆等操作，在成功回调中修改初始化标志位
                _bInitSdk = true;
                // After this, login and the other SDK calls are allowed.
                Log.e("hz", "result:" + message);
            }

            // Reads uid, key, openId, birthday and authState, and any missing key throws
            // JSONException, so Lua is not called. It adds aliases before passing the object to
            // Lua: for uid "42" and key "k", Lua receives other "42", token "k" and userType "0"
            // alongside the original fields.
            @Override
            public void onLoginResult(String message) {
                Log.e("hz", "result:" + message);
                try {
                    JSONObject resultJson = new JSONObject(message);
                    String uid = resultJson.getString("uid");
                    String key = resultJson.getString("key");
                    String openID = resultJson.getString("openId");
                    String birthday = resultJson.getString("birthday");
                    int authState = resultJson.getInt("authState");
                    resultJson.put("other", uid);
                    resultJson.put("token", key);
                    resultJson.put("birthday", birthday);
                    birthdayValue = birthday;
                    resultJson.put("userType", "0");
                    resultJson.put("authState", authState);
                    // Raises the handle's reference count before every call, the same pattern used
                    // for the switch and battery callbacks.
                    Cocos2dxLuaJavaBridge.retainLuaFunction(loginCallBack);
                    Cocos2dxLuaJavaBridgeEx.callLuaFunctionOnGLThread(loginCallBack, resultJson);
                    LogDown("登录成功 uid = " + uid + "; openId = " + openID + ";userType = 0:birthday = " + birthday);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPayResult(String message) {
                LogDown("充值回调：result:" + message);
            }

            // Sends an empty JSON object to the handle stored by logout or switchAccount, on the
            // GL thread.
            @Override
            public void onSwitchAccount() {
                LogDown("切换帐号onSwitchAccount回调--");
                HashMap<String, String> para = new HashMap<String, String>();
                Cocos2dxLuaJavaBridge.retainLuaFunction(switchCallBack);
                callLuaFunctionWithString(switchCallBack, para, true);
            }

            @Override
            public void onLogout() {
                LogDown("onLogout回调--");
            }

            // Only records the birthday; if the key is missing, the exception is logged and the
            // old value stays.
            @Override
            public void onAuthenticationInfo(String message) {
                LogDown("onAuthenticationInfo --");
                try {
                    JSONObject resultJson = new JSONObject(message);
                    String birthday = resultJson.getString("birthday");
                    birthdayValue = birthday;
                    LogDown("birthdayValue = " + birthdayValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        YDAccount.getInstance().initTouTiaoData(s_activity, TOU_TIAO_ID);
    }

    /**
     * Listening starts here at init, and onPause and onResume later turn it off and on.
     */
    private void initTelMgr() {
        mTelephonyManager = (TelephonyManager) s_activity.getSystemService(Context.TELEPHONY_SERVICE);
        mListener = new MyPhoneStateListener();
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Runs on telephony callbacks and writes only the static singnalLevel that getSingnalLevel
     * returns.
     */
    private static class MyPhoneStateListener extends PhoneStateListener {
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int asu = signalStrength.getGsmSignalStrength();
            // GSM ASU maps to levels as follows: 0–2 and 99 give 0, 12 and up give 4, 8–11 give 3,
            // 5–7 give 2, and 3–4 give 1. For example, asu 10 gives 3. In GSM signal strength, 99
            // means unknown, so it is grouped with the weakest values.
            if (asu <= 2 || asu == 99)
                singnalLevel = 0;
            else if (asu >= 12)
                singnalLevel = 4;
            else if (asu >= 8)
                singnalLevel = 3;
            else if (asu >= 5)
                singnalLevel = 2;
            else
                singnalLevel = 1;
        }
    }

    public static int getSingnalLevel() {
        return singnalLevel;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Recomputes batteryLevel on each battery-change broadcast and pushes it to Lua when a
     * callback is set.
     */
    static class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Missing extras default to level 0 and scale 100, giving 0 percent.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // Integer division truncates, so level 37 with scale 40 gives 3700 / 40 = 92, and
                // level 45 with scale 50 gives 90.
                batteryLevel = level * 100 / scale;
                // The Lua function set by setBatteryCallback is kept for every later change.
                if (batteryCallBack != 0) {
                    HashMap<String, String> para = new HashMap<String, String>();
                    // Lua receives the percentage as a string, such as {"batteryLevel":"92"}.
                    para.put("batteryLevel", String.valueOf(batteryLevel));
                    Cocos2dxLuaJavaBridge.retainLuaFunction(batteryCallBack);
                    callLuaFunctionWithString(batteryCallBack, para, true);
                }
            }
        }
    }

    /**
     * The null check stops a second registration if initSDK runs twice. The receiver is tied to
     * s_activity, so onDestroy unregisters it on that same activity.
     */
    private void initBatteryReceiver() {
        if (null != batteryReceiver)
            return;
        batteryReceiver = new BatteryBroadcastReceiver();
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        s_activity.registerReceiver(batteryReceiver, batteryFilter);
    }

    public static String getBirthdayValue() {
        return birthdayValue;
    }

    /**
     * Hashes the first signing certificate with MD5 and returns it as hex text, or "" when the
     * package lookup fails.
     */
    public static String getSignMd5Str() {
        String strSign = "";
        PackageInfo packageInfo = null;
        try {
            packageInfo = s_activity.getPackageManager().getPackageInfo(s_activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signArr = packageInfo.signatures;
            strSign = encryptionMD5(signArr[0].toByteArray());
            System.out.println("signStr :" + strSign);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strSign;
    }

    /**
     * Each digest byte is masked to 0 to 255 and zero-padded to two hex digits, so byte 0x0A
     * becomes "0a" and byte -1 becomes "ff". A 16-byte digest gives 32 lowercase characters, and
     * "" is returned if MD5 is unavailable.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * Turns the map into a flat JSON object of strings, where an empty map gives {}. With isAsync
     * true the call is queued on the GL thread; otherwise it runs on the calling thread.
     */
    private static void callLuaFunctionWithString(int luafunc, HashMap<String, String> strValues, boolean isAsync) {
        JSONObject strValueJSON = new JSONObject();
        for (Map.Entry<String, String> entry : strValues.entrySet()) {
            try {
                strValueJSON.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isAsync)
            Cocos2dxLuaJavaBridgeEx.callLuaFunctionOnGLThread(luafunc, strValueJSON);
        else {
            Cocos2dxLuaJavaBridgeEx.callLuaFunction(luafunc, strValueJSON);
        }
    }

    /**
     * Asks on the main thread for the storage group plus READ_PHONE_STATE, and both the granted
     * and denied results are only logged.
     */
    public static void applyPermission() {
        LogDown("调用   java applyPermission");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // 主线程执行
            @Override
            public void run() {
                AndPermission.with(s_activity)
                        .runtime()
                        .permission(Permission.Group.STORAGE, new String[] {Permission.READ_PHONE_STATE})
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                LogDown("授权 成功 ----------------------------");
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                LogDown("授权 失败 ----------------------------");
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Expects JSON such as {"msg":"abc"} and copies "abc"; a missing msg key makes the copied text
     * null. The extra thread only posts back to the main looper, so the clipboard write happens on
     * the main thread.
     */
    public static void copyMsg(String msg) {
        final Bundle msgBundle = parseParams(msg);
        msg = msgBundle.getString("msg");
        final String finalMsg = msg;
        LogDown("android java begin to copy text msg = " + msg);
        Thread copyThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    // 主线程执行
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) s_activity
                                .getSystemService(Activity.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, finalMsg);
                        clipboard.setPrimaryClip(clip);
                        LogDown("android java copy text finish  msg = " + finalMsg);
                    }
                });

            }
        });
        copyThread.start();
    }

    public static void sdkLogin(int handler) {
        LogDown("java调用登录接口");
        LogDown(" 调用登录接口 sdkLogin");
        // Stored before the login is posted, so onLoginResult finds the handle in place.
        loginCallBack = handler;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            // 主线程执行
            @Override
            public void run() {
                YDAccount.getInstance().login(s_activity);
            }
        });
    }

    /**
     * Releases the previous non-zero handle before replacing it, and passing 0 stops battery
     * pushes to Lua.
     */
    public static void setBatteryCallback(int callback) {
        LogDown("设置电量回调--");
        if (batteryCallBack != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(batteryCallBack);
        }

        batteryCallBack = callback;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        YDAccount.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters the battery receiver and clears the field, so a later initBatteryReceiver can
     * register again.
     */
    public static void onDestroy() {
        YDAccount.getInstance().onDestroy();
        s_activity.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
    }

    public static void onNewIntent(Intent data) {
        YDAccount.getInstance().onNewIntent(data);
    }

    /**
     * Stops signal updates while paused, and onResume restarts them; both need mTelephonyManager
     * from initSDK.
     */
    public static void onPause() {
        YDAccount.getInstance().onPause(s_activity);
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        YDAccount.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        YDAccount.getInstance().onRestart();
    }

    public static void onResume() {
        YDAccount.getInstance().onResume(s_activity);
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static void onStart() {
        YDAccount.getInstance().onStart();
    }

    public static void onStop() {
        YDAccount.getInstance().onStop();
    }

    /**
     * Stores the exit handle, then asks the SDK to exit on the main thread.
     */
    public static void showExitDialog(int cb) {
        LogDown("调用showExitDialog接口");
        setExitCallback(cb);
        doGameExit();
    }

    /**
     * Same as logout, so the handle becomes switchCallBack, which onSwitchAccount later calls.
     */
    public static void switchAccount(int handler) {
        LogDown("java调用switchAccount接口");
        logout(handler);
    }

    /**
     * When called on the main thread, the callback below is stored before the posted SDK logout
     * runs.
     */
    public static void logout(int handler) {
        LogDown("java调用logout接口");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            // 主线程执行
            @Override
            public void run() {
                LogDown("切回 主 线程 调用 YDAccount.getInstance().logout()");
                YDAccount.getInstance().logout(s_activity);
            }
        });
        setLogoutCallback(handler);
    }

    public static void exitGame() {
        LogDown("退出 游戏 ->  doGameExit ");
        doGameExit();
    }

    /**
     * Parses and submits role data on the main thread, with the same key rules as upDateUserInfo.
     */
    public static void submitRoleData(String msg) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            // 主线程执行
            @Override
            public void run() {
                upDateUserInfo(msg);
            }
        });
    }

    /**
     * Maps the game's role JSON onto the SDK's field names. The serverid, rolelevel, battlePower,
     * vip, createtime and diamond values must be decimal strings within int range, because
     * Integer.valueOf throws NumberFormatException, which the JSONException catch does not handle.
     * For example, serverid "3" and rolelevel "10" become zoneid 3 and rolelevel 10.
     */
    public static void upDateUserInfo(String data) {
        JSONObject extDataObj = new JSONObject();
        Bundle extData = parseParams(data);
        String calltype = extData.getString("calltype");
        String serverId = extData.getString("serverid");
        String serverName = extData.getString("servername");
        String userId = extData.getString("roleid");
        String userName = extData.getString("rolename");
        String userSex = extData.getString("rolesex");
        String userLevel = extData.getString("rolelevel");
        String vip = extData.getString("vip");
        String battlePower = extData.getString("battlePower"); // 战力
        String partyId = extData.getString("guildId");
        // A missing guildId becomes "0", while guildname has no default and may be null.
        if (partyId == null) {
            partyId = "0"; // 公会Id，
        }
        String partyName = extData.getString("guildname"); // 公会名称
        String diamond = extData.getString("diamond");
        String createTime = extData.getString("createtime");


        try {
            extDataObj.put("type", calltype);
            extDataObj.put("zoneid", Integer.valueOf(serverId));     // 所在区服ID
            extDataObj.put("zonename", serverName);    // 所在区服名称
            extDataObj.put("roleid", userId);       //  角色ID
            extDataObj.put("rolename", userName);    // 角色名称
            // Profession and party-role fields are sent as fixed placeholders, since the input
            // carries no such keys.
            extDataObj.put("professionid", "0");// 游戏职业ID
            extDataObj.put("profession", "无"); // 游戏职业名称
            extDataObj.put("gender", userSex);    // 角色性别
            extDataObj.put("professionroleid", "0"); // 职业角色ID
            extDataObj.put("professionrolename", "无");    // 职业角色名称

            extDataObj.put("rolelevel", Integer.valueOf(userLevel));   // 角色等级
            extDataObj.put("power", Integer.valueOf(battlePower));   // 角色战斗力
            extDataObj.put("vip", Integer.valueOf(vip));     // 角色vip等级
            extDataObj.put("rolecreatetime", Integer.valueOf(createTime));      // 角色创建时间戳

            // The currency id and name are fixed, and only the diamond count comes from the input.
            extDataObj.put("balanceid", 1);  // 游戏通用币balanceid
            extDataObj.put("balancename", "钻石"); // 游戏通用币名称
            extDataObj.put("balancenum", Integer.valueOf(diamond));      // 游戏通用币数量
            extDataObj.put("partyid", partyId);    // 帮派公会ID
            extDataObj.put("partyname", partyName); // 帮派公会名称
            extDataObj.put("partyroleid", "0"); // 帮派角色ID
            extDataObj.put("partyrolename", "0");   // 帮派角色名称
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object is submitted even if a put above failed, so it may be partly filled.
        YDAccount.getInstance().submitExtraData(extDataObj.toString());
    }

    /**
     * Shared by showExitDialog and exitGame: it posts the SDK exit to the main thread.
     */
    private static void doGameExit() {
        LogDown("退出 游戏 ->  doGameExit ");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            // 主线程执行
            @Override
            public void run() {
                LogDown("切回 主 线程 调用 YDAccount.getInstance()exit()");
                YDAccount.getInstance().exit();
            }
        });
    }

    /**
     * Despite its name, this sets switchCallBack, the handle onSwitchAccount calls, and releases
     * any earlier non-zero one first.
     */
    public static void setLogoutCallback(int callback) {
        LogDown("设置登出回调--");
        if (switchCallBack != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(switchCallBack);
        }

        switchCallBack = callback;
    }

    /**
     * Releases any earlier non-zero exit handle before storing the new one.
     */
    public static void setExitCallback(int callback) {
        LogDown("设置 退出 回调");
        if (s_callback_exit != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback_exit);
        }

        s_callback_exit = callback;
    }

    /**
     * Defers the whole payment to the main thread through the singleton.
     */
    public static void sdkPay(String payParams) {
        LogDown("调用   java sdkPay");
        LogDown("dataStr = " + payParams);
        Handler payhandler = new Handler(Looper.getMainLooper());
        payhandler.post(new Runnable() {
            // 主线程执行
            @Override
            public void run() {
                getInstance().sdkPayInMainLooper(payParams);
            }
        });

    }

    /**
     * Builds the order from the Lua JSON: orderid "A1" with goodsId "g7" gives orderId "A1_g7".
     * serverid "3" with roleid "42" and smallChannleName "x" gives cp_ext "3_42_g7_x", and a
     * missing key shows up as "null" in these joins. The price must be an integer string, or
     * parseInt throws. The product number comes from the manifest, not the input.
     */
    public void sdkPayInMainLooper(String payParams) {
        LogDown("调用   java sdkPayInMainLooper");
        Bundle data = parseParams(payParams);
        String itemId = data.getString("goodsId");
        String orderId = data.getString("orderid") + "_" + itemId;
        String goodsName = data.getString("goodsName");
        String userId = data.getString("roleid");
        String productNo = PRODUCTNO;
        int price = Integer.parseInt(data.getString("price"));
        String payTitle = data.getString("payTitle");
        String cp_ext = data.getString("serverid") + "_" + userId + "_" + itemId + "_" + data.getString("smallChannleName");

        LogDown("orderid:" + orderId);
        LogDown("orderName:" + goodsName);
        LogDown("userId:" + userId);
        LogDown("productNo:" + productNo);
        LogDown("price:" + price);
        LogDown("payTitle:" + payTitle);
        LogDown("goodsId:" + itemId);
        LogDown("userpara:" + cp_ext);

        // 透传参数：区服id_角色id_商品id_smallChannleName
        YDAccount.getInstance().pay(s_activity, orderId, goodsName, userId, productNo, price, cp_ext, payTitle);
    }

    /**
     * Copies each top-level key into a Bundle as a string, so a number 5 becomes "5" and a nested
     * object becomes its JSON text. Malformed JSON returns null after logging.
     */
    private static Bundle parseParams(String strParams) {
        try {
            JSONObject obj = new JSONObject(strParams);
            Bundle params = new Bundle();
            JSONArray keys = obj.names();
            int length = keys.length();
            for (int i = 0; i < length; i++) {
                String key = keys.getString(i);
                String value = obj.getString(key);
                params.putString(key, value);
            }
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Boolean isInited() {
        return _isInited;
    }
}
