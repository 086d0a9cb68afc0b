/*
 * Robolectric tests of DevicesUtils and YouAiSDKHelper's device queries, each answered to a
 * numbered Lua handle and read back with lua(n). They cover the stored UUID file, network type and
 * state for each active network, the device id fallback, signature hashes, and battery, signal,
 * cutout, model, version, MAC and local IP. Also covered are the APK install intent, the clipboard
 * copy and the permission request. Shadows set the device state each case needs before the call.
 */
package com.syvefen.hffha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.meldelia.devices.DevicesUtils;
import com.meldelia.sdk.YouAiSDKHelper;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DevicesTest extends GameHost {

    @Test
    public void uuidIsMadeOnceAndKeptInItsFile() throws Exception {
        start();
        // The UUID is kept in this hidden file at the root of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), ".daqindiguo");
        // Clearing the cached value makes getUUID read or make the file again instead of answering
        // from memory.
        DevicesUtils.mUUID = null;
        DevicesUtils.getUUID(50);
        String uuid = lua(50).getString("uuId");
        // 36 characters of hex digits and dashes, the textual UUID form.
        assertTrue(uuid, uuid.matches("[0-9a-f-]{36}"));
        // The file holds exactly the answered UUID, with nothing around it.
        assertEquals(uuid, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // A later run reads the file; an empty file is answered as it is and deleted.
        Files.write(file.toPath(), "0f8e2d5c-1111-4222-8333-944455556666".getBytes("UTF-8"));
        DevicesUtils.mUUID = null;
        DevicesUtils.getUUID(51);
        // An existing file's content is answered instead of a new UUID.
        assertEquals("0f8e2d5c-1111-4222-8333-944455556666", lua(51).getString("uuId"));
        Files.write(file.toPath(), new byte[0]);
        DevicesUtils.mUUID = null;
        DevicesUtils.getUUID(52);
        // An empty file gives an empty uuId rather than a new one, and the next line checks that
        // the file was removed.
        assertEquals("", lua(52).getString("uuId"));
        assertFalse(file.exists());
    }

    @Test
    public void networkTypeAndStateFollowTheActiveNetwork() throws Exception {
        start();
        // Each row gives a connectivity type, a mobile subtype and the expected networkType. LTE
        // maps to its own name, while NR and Bluetooth both give the error name.
        Object[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, "TYPE_WIFI"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "NETWORK_TYPE_LTE"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "GET_NET_TYPE_ERROR"},
                {ConnectivityManager.TYPE_BLUETOOTH, 0, "GET_NET_TYPE_ERROR"}};
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Handles start at 60 and each call takes the next, so every answer is read from its own
        // handle.
        int handle = 60;
        for (Object[] c : cases) {
            // Every row is connected, so only the type and subtype vary between cases.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    (Integer) c[0], (Integer) c[1], true, NetworkInfo.State.CONNECTED));
            DevicesUtils.checkNet(handle);
            assertEquals(c[2], lua(handle++).getString("networkType"));
        }
        DevicesUtils.getNetWorkState(handle);
        // state comes as the string true, not a JSON boolean.
        assertEquals("true", lua(handle++).getString("state"));

        // With no active network, the type falls to the error name and state to false.
        shadowOf(manager).setActiveNetworkInfo(null);
        DevicesUtils.checkNet(handle);
        assertEquals("GET_NET_TYPE_ERROR", lua(handle++).getString("networkType"));
        DevicesUtils.getNetWorkState(handle);
        assertEquals("false", lua(handle).getString("state"));
    }

    @Test
    public void deviceIdFallsBackToTheAndroidId() throws Exception {
        start();
        DevicesUtils.getDeviceImei(70);
        // Without READ_PHONE_STATE the device id lookup is refused, so the answer is the Android
        // id.
        assertEquals(ANDROID_ID, lua(70).getString("imei"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted and a shadow device id set, that id is answered instead.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
        DevicesUtils.getDeviceImei(71);
        assertEquals("861234567890123", lua(71).getString("imei"));
    }

    @Test
    public void signaturesAreHashedOrAnsweredAsError() throws Exception {
        start();
        // Compared against a fixed 32-character hex value for the test package's signature.
        assertEquals("498c4028f1d6a46f09d1baf100721488", YouAiSDKHelper.getSignMd5Str());
        DevicesUtils.getPackageSign(80);
        // The package sign is 64 hex characters, twice the length of the MD5 above.
        assertEquals("7764bdce180fd1139ebbcd1c8f006c448b65803281760661e8dc9912be29f110", lua(80).getString("sign"));
        // Emptying the signatures makes getPackageSign answer error! instead of a hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[0];
        DevicesUtils.getPackageSign(81);
        assertEquals("error!", lua(81).getString("sign"));
    }

    @Test
    public void deviceValuesReachTheirHandles() throws Exception {
        start();
        // Level 45 of a scale of 50 is kept as a percentage: 45 * 100 / 50 = 90.
        battery(45, 50);
        // The level arrives by broadcast, so the test waits for it before asking.
        await(() -> YouAiSDKHelper.getBatteryLevel() == 90);
        DevicesUtils.getBatteryLevel(90);
        assertEquals("90", lua(90).getString("batteryLevel"));
        DevicesUtils.getSingnalLevel(91);
        // Compared with the helper's own value, since the signal level depends on the shadow
        // device.
        assertEquals(String.valueOf(YouAiSDKHelper.getSingnalLevel()), lua(91).getString("singnalLevel"));
        DevicesUtils.getDisplayCutout(92);
        // All four insets are 0 when there is no cutout, and each comes as a string.
        assertEquals("{\"top\":\"0\",\"left\":\"0\",\"bottom\":\"0\",\"right\":\"0\"}", lua(92).toString());
        DevicesUtils.getDeviceModel(93);
        assertEquals(Build.MODEL, lua(93).getString("deviceModel"));
        DevicesUtils.getSystemVersion(94);
        assertEquals(Build.VERSION.RELEASE, lua(94).getString("systemVersion"));
        DevicesUtils.getDeviceMacAddress(95);
        // Only presence is checked, since the value varies with the device.
        assertTrue(lua(95).has("macAddress"));
        DevicesUtils.getLocalIpAddress(96);
        // The local address must not be a loopback one.
        assertFalse(lua(96).getString("localIp").startsWith("127."));
    }

    @Test
    public void batteryCallbackGetsEachChange() throws Exception {
        start();
        // The test expects handle 97 to receive every later level too, not only the first.
        YouAiSDKHelper.setBatteryCallback(97);
        battery(30, 100);
        await(() -> lua(97) != null);
        assertEquals("30", lua(97).getString("batteryLevel"));
        battery(29, 100);
        // Waits for the second level, 29, on the same handle.
        await(() -> "29".equals(lua(97).getString("batteryLevel")));
    }

    @Test
    public void updateAppApkHandsTheFileToTheInstaller() throws Exception {
        start();
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        // One byte is enough, since the file's content is never checked.
        Files.write(apk.toPath(), new byte[] {1});
        // Allows install requests, so updateAppApk starts the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        DevicesUtils.updateAppApk(apk.getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over as a content URI whose authority is the package name followed by
        // .file.path.share.
        assertEquals("com.syvefen.hffha.file.path.share", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/update.apk"));
    }

    @Test
    public void copyMsgPutsTheTextOnTheClipboard() throws Exception {
        start();
        // The argument is JSON; only its msg field reaches the clipboard.
        YouAiSDKHelper.copyMsg("{\"msg\":\"hi there\"}");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Waits because the copy is not done by the time copyMsg returns.
        await(() -> clipboard.hasPrimaryClip());
        assertEquals("hi there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void applyPermissionReportsWhatThePlayerAnswers() throws Exception {
        start();
        YouAiSDKHelper.applyPermission();
        // Deny first: the cocos log must then show the Chinese failure line.
        answerPermissionRequest(false);
        await(() -> log("cocos").contains("授权 失败"));
        YouAiSDKHelper.applyPermission();
        // Then grant, and the log must show the success line.
        answerPermissionRequest(true);
        await(() -> log("cocos").contains("授权 成功"));
    }

    /** The player answers AndPermission's request, which its BridgeActivity shows. */
    private void answerPermissionRequest(boolean grant) throws Exception {
        Intent[] next = new Intent[1];
        // Polls the started activities for the one carrying KEY_PERMISSIONS, passing over any
        // others.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].hasExtra("KEY_PERMISSIONS"));
        Intent request = next[0];
        String[] permissions = request.getStringArrayExtra("KEY_PERMISSIONS");
        // The three permissions must come in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(permissions));
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Also grants them in the shadow app, so later permission checks pass and not just the
        // reported result.
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        }
        // Hands the results to a BridgeActivity built from the request intent, with request code
        // 1, as after the player answers the dialog.
        Robolectric.buildActivity(BridgeActivity.class, request).setup().get()
                .onRequestPermissionsResult(1, permissions, results);
    }
}
