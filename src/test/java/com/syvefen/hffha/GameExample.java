package com.syvefen.hffha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * The game's Lua side, and no more: starts AppActivity, then makes each Lua call of the file that
 * the system property "calls" names, one a line ("YouAiSDKHelper.sdkLogin 7": an int argument is a
 * Lua function handle, any other the string Lua passes, none for no argument). It prints each
 * return value and the toasts it shows; the Lua stand-in prints what each handle receives, and the log shows the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static final String[] PACKAGES = {"com.meldelia.sdk.", "com.meldelia.devices.", "com.meldelia.ltx.xgpush."};

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // What the OS holds: the device, then the battery and the signal.
        GameHost.holdDevice(app);
        Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build()))
                .build());
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("\n> " + line);
            String[] call = line.split(" ", 2);
            Object result = call(call[0], call.length > 1 ? call[1] : null);
            if (result != null) {
                System.out.println("= " + result);
            }
            settle();
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static Object call(String name, String argument) throws Exception {
        int dot = name.lastIndexOf('.');
        Class<?> type = null;
        for (String pkg : PACKAGES) {
            try {
                type = Class.forName(pkg + name.substring(0, dot));
            } catch (ClassNotFoundException e) {
                // the next package
            }
        }
        boolean handle = argument != null && argument.matches("-?\\d+");
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.getName().equals(name.substring(dot + 1))
                    && params.length == (argument == null ? 0 : 1)
                    && (argument == null || params[0] == String.class || handle && params[0] == int.class)) {
                return argument == null ? method.invoke(null)
                        : method.invoke(null, params[0] == int.class ? (Object) Integer.parseInt(argument) : argument);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Lets the main looper and the requests to the account server finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
