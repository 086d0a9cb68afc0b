package com.meldelia.ltx.xgpush.receiver;

/**
 * Push messages open the main activity, whose full class name XgPushUtil hands in.
 */
public class MessageReceiver {

    private static String s_mainActFullName = null;

    public static void setMainActFullName(String mainActFullName) {
        s_mainActFullName = mainActFullName;
    }
}
