package com.bravitor.account.util;

/**
 * The account SDK's name for the one preference store that com.u8.control.PreferenceUtils keeps.
 */
public class PreferenceUtils extends com.u8.control.PreferenceUtils {
}
