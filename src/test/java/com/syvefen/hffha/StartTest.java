/*
 * Tests the game's start: the SDK keys, a device activation sent only once per install, signal
 * levels from GSM asu groups, and the lifecycle's effect on the signal and battery updates.
 */
package com.syvefen.hffha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import com.bytedance.applog.AppLog;
import com.meldelia.sdk.YouAiSDKHelper;
import com.reyun.tracking.Tracking;
import com.u8.control.PreferenceUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

public class StartTest extends GameHost {

    @Test
    public void startInitialisesTheSdksAndActivatesTheDeviceOnce() throws Exception {
        start();
        assertTrue(YouAiSDKHelper.isInitSdk());
        assertEquals("guopan", YouAiSDKHelper.getGameChannelId());
        assertEquals("e3087984750d5427", Tracking.appKey);
        assertEquals(164523, AppLog.appId);
        await(() -> PreferenceUtils.getPrefBoolean("is_device_active", false));

        // A later start of the same install sends no activation.
        stopGame();
        start();
        // await with a true condition idles the looper only once, so the sleep gives any second
        // activation time to reach the server and be logged.
        Thread.sleep(200);
        await(() -> true);
        // split with limit -1 keeps trailing empty parts, so the part count less one is the number
        // of occurrences: one reply gives two parts, hence 1.
        assertEquals(1, log("hz").split("deviceCount", -1).length - 1);
    }

    @Test
    public void lifecycleStopsAndResumesSignalUpdatesAndDropsTheBatteryReceiver() throws Exception {
        start();
        signal(-93); // asu 10
        assertEquals(3, YouAiSDKHelper.getSingnalLevel());
        game.pause();
        // With the game paused, the level is expected to stay at 3 even though asu 26 arrives.
        signal(-61); // asu 26
        assertEquals(3, YouAiSDKHelper.getSingnalLevel());
        game.resume();
        signal(-61);
        assertEquals(4, YouAiSDKHelper.getSingnalLevel());

        battery(45, 50);
        // 45 of 50 gives 90 percent.
        assertEquals(90, YouAiSDKHelper.getBatteryLevel());
        game.pause().stop().destroy();
        // Cleared so that the @After stopGame does not destroy the game a second time.
        game = null;
        battery(10, 100);
        // After destroy, the 10 of 100 broadcast is expected to leave 90, since it has no receiver
        // left.
        assertEquals(90, YouAiSDKHelper.getBatteryLevel());
    }

    @Test
    public void signalLevelsFollowTheGsmAsuGroups() throws Exception {
        start();
        // By (rssi + 113) / 2 these rssi values give asu 0, 3, 5, 8 and 12, and the last one gives
        // the unknown 99.
        int[][] rssiToLevel = {{-113, 0}, {-107, 1}, {-103, 2}, {-97, 3}, {-89, 4}, {99, 0}};
        for (int[] pair : rssiToLevel) {
            signal(pair[0]);
            assertEquals("rssi " + pair[0], pair[1], YouAiSDKHelper.getSingnalLevel());
        }
    }

    private void signal(int rssi) {
        // 99 stands for an unknown strength, which the GSM cell reports as asu 99.
        CellSignalStrength gsm = CellSignalStrengthGsmBuilder.newBuilder()
                .setRssi(rssi == 99 ? Integer.MAX_VALUE : rssi).build();
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(gsm)).build());
    }
}
