/*
 * Keeps push-related state in static fields and wires an Activity into the Tencent XG push SDK.
 * initXgPush reads the class name of the top running task's activity, stores it and forwards it to
 * MessageReceiver. It then turns on debug and FCM delivery and registers the device, and on
 * success the callback stores the token through setPushTokenId. onResume and onPause report
 * activity start and stop to XGPushManager. The getters for the activity name and the token
 * replace a null with a fixed placeholder and keep it until a setter overwrites it.
 */
package com.meldelia.ltx.xgpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.meldelia.ltx.xgpush.receiver.MessageReceiver;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XgPushUtil {

    /**
     * Set only through setAccessId; getAccessId returns null until that runs.
     */
    private static String accessId = null;

    private static String s_mainActFullName = null;

    private static String pushToken=null;

    public static void LogDown(String log){
        if(log==null){
            Log.i("cocos", "log by XgPushUtil -> 空");
        }else{
            Log.i("cocos", "log by XgPushUtil -> " + log);
        }
    }

    public static void initXgPush(Activity activity){
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
        {
            return;
        }

        // Takes the activity on top of the first running task returned; this name becomes the main
        // activity name forwarded to MessageReceiver.
        String currentActivityName = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        if (currentActivityName == null)
        {
            return;
        }
        Log.i("App activity", "runningActivity name = " + currentActivityName);
        // shortName is only logged. For example, "com.x.MainActivity" gives "MainActivity".
        String shortName = currentActivityName.substring(currentActivityName.lastIndexOf(".") + 1);
        Log.i("App activity", "contextActivity name = " + shortName);

        setActPackName(currentActivityName);


        //打开debug开关
        XGPushConfig.enableDebug(activity, true);
        //信鸽SDK配置方法
        //如果想距离谷歌服务发送通知，请添加以下代码
        XGPushConfig.enableFcmPush(activity,true);

        //注册设备并获取token
        XGPushManager.registerPush(activity.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);

                // Stores data's string form as the token, overwriting any "failedToken"
                // placeholder kept by an earlier getPushTokenId call.
                setPushTokenId(data.toString());
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });


    }

    public static void onResume(Activity activity){
        XGPushClickedResult click=XGPushManager.onActivityStarted(activity);
        Log.d("TPush", "onResumeXGPushClickedResult:" + click);
        // A non-null result means the activity was opened by a push click, and its details are
        // shown in a short toast.
        if (click != null) { // 判断是否来自信鸽的打开方式
            Toast.makeText(activity, "通知被点击:" + click.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void onPause(Activity activity){
        XGPushManager.onActivityStoped(activity);
    }

    public static void onDestroy(Activity activity){

    }

    public static void setAccessId(String targetAccessId){

         accessId = targetAccessId;

         LogDown("设置成功啦");
         LogDown("XgPushUtil.accessId===" + accessId);
    }

    public static String getAccessId(){

         LogDown("调用到啦");
         LogDown("XgPushUtil.accessId===" + accessId);
         return accessId;
    }

    public static void setActPackName(String targetPackName){
        s_mainActFullName = targetPackName;

        //设置主Activity包名
        MessageReceiver.setMainActFullName(s_mainActFullName);

        LogDown("设置主界面域名成功");
        LogDown("mainActFullName===" + s_mainActFullName);
    }


    public static String getActPackName(){

        LogDown("获取主界面域名");

        // A null name is replaced by "empty" and stored, so later calls return "empty" until
        // setActPackName runs.
        if(s_mainActFullName==null){
            s_mainActFullName="empty";
        }

        LogDown("mainActFullName===" + s_mainActFullName);
        return s_mainActFullName;
    }

    public static void setPushTokenId(String targetPushToken){
        pushToken=targetPushToken;

        LogDown("设置成功啦");
        LogDown("XgPushUtil.pushToken===" + pushToken);
    }

    public static String getPushTokenId(){
        LogDown("调用到啦");
        LogDown("XgPushUtil.pushToken===" + pushToken);

        // Same null replacement as getActPackName, with "failedToken" kept until registration
        // succeeds and calls setPushTokenId.
        if(pushToken==null){
            pushToken="failedToken";
        }
        return pushToken;
    }

}
