package com.u8.sdk;

/**
 * This channel's SDK settings and the account server's actions, which are paths below the
 * manifest's ACCOUNT_SERVER.
 */
public class SdkConfig {
    public static final String APP_ID = "20713";
    public static final String APP_KEY = "5JL2TW7QZ3MAVK8R";
    public static final String CHANNEL = "guopan";

    public static final String ACTIONG_VERIFY = "user/verify";
    public static final String ACTIONG_DEVICE_ACTIVE = "device/active";
    public static final String ACTIONG_GETORDER = "pay/order";
    public static final String ACTIONG_REPORTLOGIN = "user/reportLogin";
    public static final String ACTIONG_CREATE_ROLE = "role/report";
}
