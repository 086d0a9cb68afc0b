/* Stand-in for the channel SDK (com.flamingo.sdk.access: sign-in, billing, exit prompt), which can not be had here. */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    /** 0: the player info was taken. */
    public int mResultCode;

    public GPUploadPlayerInfoResult(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}
