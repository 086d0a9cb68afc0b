package com.syvefen.hffha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.u8.server.AccountServer;

import java.io.IOException;
import java.net.BindException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: the account server stand-in on the manifest's port, the device as the OS
 * holds it, the game's start, and waiting for the main looper and the network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    static final String ANDROID_ID = "5a1e0c7d93b24f68";

    static HttpServer server;

    Application app = RuntimeEnvironment.getApplication();

    ActivityController<AppActivity> game;

    static void startServer() throws IOException {
        try {
            server = AccountServer.start(18080);
        } catch (BindException alreadyRunning) {
            // the README's server answers
        }
    }

    AppActivity start() throws Exception {
        return start(new Intent(app, AppActivity.class));
    }

    AppActivity start(Intent intent) throws Exception {
        if (server == null) {
            startServer();
        }
        System.setProperty("channel.account", "player01");
        holdDevice(app);
        game = Robolectric.buildActivity(AppActivity.class, intent).setup();
        await(() -> com.meldelia.sdk.YouAiSDKHelper.isInitSdk());
        return game.get();
    }

    /** What the OS holds for the game: the device's id, the package's signature, the running task. */
    static void holdDevice(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082016a30820113a003020102")};
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AppActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void stopGame() {
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    /** Runs the main looper until condition holds, while requests go to the server; fails after 10 s. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The battery reports level of scale, and the main looper delivers it. */
    void battery(int level, int scale) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
        await(() -> true);
    }

    /** The last JSON that the Lua function handle received, or null. */
    static JSONObject lua(int handle) throws Exception {
        List<String> got = Cocos2dxLuaJavaBridge.received.get(handle);
        return got == null ? null : new JSONObject(got.get(got.size() - 1));
    }

    /** The log lines of a tag, joined. */
    static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
