/*
 * Robolectric tests of login, logout and switch account against the local account server that the
 * inherited start() brings up. sdkLogin answers numbered Lua handles, which lua(n) reads back, and
 * await polls until the asynchronous answer arrives. The tests check the answer's fields, and what
 * is kept in preferences and in the account file on shared storage. They also cover the error
 * toast when the server is gone, a short user name, and a server refusal reaching onFail.
 */
package com.syvefen.hffha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravitor.account.util.security.MD5Utils;
import com.meldelia.sdk.YouAiSDKHelper;
import com.sun.net.httpserver.HttpServer;
import com.u8.control.ControlModel;
import com.u8.control.PreferenceUtils;
import com.u8.control.RequestCallback;
import com.u8.server.AccountServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameHost {

    @Test
    public void loginAnswersTheAccountAndKeepsIt() throws Exception {
        start();
        YouAiSDKHelper.sdkLogin(7);
        // Login answers only after the server round trip, so the test waits for handle 7 instead
        // of reading it at once.
        await(() -> lua(7) != null);
        JSONObject answer = lua(7);
        for (String key : new String[] {"uid", "other", "token", "openId", "birthday", "userType", "authState"}) {
            assertTrue(key, answer.has(key));
        }
        String uid = answer.getString("uid");
        // other carries the same value as uid.
        assertEquals(uid, answer.getString("other"));
        assertEquals(answer.getString("birthday"), YouAiSDKHelper.getBirthdayValue());
        // cur_account keeps the signed-in account as JSON text.
        assertEquals(uid, new JSONObject(PreferenceUtils.getPrefString("cur_account", "")).getString("uid"));

        // A second account gets its own uid; the preferences and the account file keep both.
        System.setProperty("channel.account", "player02");
        // A new handle, 17, so waiting on it cannot be satisfied by the first login's answer.
        YouAiSDKHelper.sdkLogin(17);
        await(() -> lua(17) != null);
        String uid2 = lua(17).getString("uid");
        assertNotEquals(uid, uid2);
        // account_password is a JSON object keyed by uid, and must hold both accounts after two
        // logins.
        JSONObject kept = new JSONObject(PreferenceUtils.getPrefString("account_password", ""));
        assertTrue(kept.has(uid) && kept.has(uid2));
        // The file y_uid sits in the folder that getUserInfoPath names: the package name under
        // external storage.
        File file = new File(new File(Environment.getExternalStorageDirectory(), app.getPackageName()), "y_uid");
        JSONObject written = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertTrue(written.has(uid) && written.has(uid2));

        // The same account again keeps its uid.
        System.setProperty("channel.account", "player01");
        YouAiSDKHelper.sdkLogin(27);
        await(() -> lua(27) != null);
        // Logging in as player01 again must answer the uid from the first login rather than make a
        // new one.
        assertEquals(uid, lua(27).getString("uid"));
    }

    @Test
    public void loginWithoutTheServerShowsTheErrorToast() throws Exception {
        start();
        // With the server stopped the POST fails, so ControlModel answers statusCode -1 with the
        // error's text.
        server.stop(0);
        try {
            YouAiSDKHelper.sdkLogin(8);
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            // The toast begins with the game's Chinese login-error prefix and code -1, followed by
            // the error text.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录异常 错误码:-1  错误信息:"));
            // A failed login answers no Lua handle.
            assertEquals(null, lua(8));
        } finally {
            // Restarted on the same port so the tests that follow have a server.
            server = AccountServer.start(18080);
        }
    }

    @Test
    public void loginWithAShortUserNameIsKept() throws Exception {
        start();
        server.stop(0);
        // An account server that names the account "bob", shorter than the six characters kept as password.
        HttpServer shortName = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
        shortName.createContext("/", exchange -> {
            byte[] body = ("{\"statusCode\":0,\"message\":\"ok\",\"data\":{\"uid\":\"100009\",\"userName\":\"bob\","
                    + "\"openId\":\"o9\",\"authState\":\"1\",\"age\":\"30\",\"birthday\":\"1996-01-01\",\"token\":\"t9\"}}")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        shortName.start();
        try {
            YouAiSDKHelper.sdkLogin(12);
            // Waits until cur_account names uid 100009, not just for the Lua answer, so the kept
            // account is the stub's.
            await(() -> lua(12) != null && PreferenceUtils.getPrefString("cur_account", "").contains("100009"));
            JSONObject kept = new JSONObject(PreferenceUtils.getPrefString("cur_account", ""));
            // A name shorter than six characters is kept whole, so passwd is the MD5 of bob
            // itself.
            assertEquals(MD5Utils.md5("bob"), kept.getString("passwd"));
        } finally {
            shortName.stop(0);
            server = AccountServer.start(18080);
        }
    }

    @Test
    public void serverRefusalReachesOnFailWithItsCodeAndMessage() throws Exception {
        start();
        // A one-element array, so the anonymous callback can set it.
        final String[] failure = new String[1];
        // An empty openUserId makes the test server refuse with code 1001, and that answer must
        // reach onFail as the server sent it.
        ControlModel.getInstance().toLogin(com.u8.sdk.SdkConfig.ACTIONG_REPORTLOGIN, "appID=1&openUserId=",
                new RequestCallback() {
                    @Override
                    public void onSuccess(String content) {
                        failure[0] = "success: " + content;
                    }

                    @Override
                    public void onFail(String error) {
                        failure[0] = error;
                    }
                });
        await(() -> failure[0] != null);
        JSONObject error = new JSONObject(failure[0]);
        assertEquals(1001, error.getInt("statusCode"));
        assertEquals("no channel account", error.getString("message"));
    }

    @Test
    public void logoutAndSwitchAccountAnswerAnEmptyObject() throws Exception {
        start();
        YouAiSDKHelper.sdkLogin(9);
        await(() -> lua(9) != null);
        YouAiSDKHelper.logout(10);
        await(() -> lua(10) != null);
        // Zero keys, that is, an empty JSON object.
        assertEquals(0, lua(10).length());
        YouAiSDKHelper.switchAccount(11);
        await(() -> lua(11) != null);
        assertEquals(0, lua(11).length());
        // The channel SDK's log must show the logout for player01, the account that logged in.
        assertTrue(log("ChannelSDK").contains("logout account=player01"));
    }
}
