package com.u8.control;

import com.bravitor.account.util.security.MD5Utils;

/**
 * Request signatures: MD5 with the open key.
 */
public class SignUtils {

    public static String getSign(String appId, String content, String ext, String openKey) {
        return MD5Utils.md5(appId + content + ext + openKey);
    }

    /** The middle 16 characters of the MD5 of content and the open key. */
    public static String getSign16(String content, String openKey) {
        return MD5Utils.md5(content + openKey).substring(8, 24);
    }
}
