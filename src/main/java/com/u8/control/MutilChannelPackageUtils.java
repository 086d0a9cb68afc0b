package com.u8.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel this package was built for, from the manifest's meta-data.
 */
public class MutilChannelPackageUtils {

    public static String getChannelFromMeta(Context context) {
        return getMetaString(context, "MUTIL_CHANNEL");
    }

    /** The same, for the context that PreferenceUtils was started with. */
    public static String getChannelFromMeta() {
        return getChannelFromMeta(PreferenceUtils.context);
    }

    static String getMetaString(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
