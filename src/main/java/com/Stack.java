/*
 * Wraps two device lookups that can throw SecurityException when a permission is missing. That
 * refusal becomes a null answer, so callers test for null instead of catching.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device values that the system may refuse; each answers null then.
 */
public class Stack {

    public static String getDeviceId(TelephonyManager manager) {
        try {
            // Only SecurityException is caught; any other exception from the manager still reaches
            // the caller.
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        try {
            return Settings.Secure.getString(resolver, name);
        } catch (SecurityException e) {
            return null;
        }
    }
}
