/* Stand-in for the channel SDK (com.flamingo.sdk.access: sign-in, billing, exit prompt), which can not be had here. */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    /** 0: the SDK is ready; 1: it is not (no app id or key). */
    public int mInitErrCode;

    public GPSDKInitResult(int mInitErrCode) {
        this.mInitErrCode = mInitErrCode;
    }
}
