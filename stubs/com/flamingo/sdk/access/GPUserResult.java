/* Stand-in for the channel SDK (com.flamingo.sdk.access: sign-in, billing, exit prompt), which can not be had here. */
package com.flamingo.sdk.access;

public class GPUserResult {
    /** 0: an account signed in; 1: the login failed. */
    public int mErrCode;

    public GPUserResult(int mErrCode) {
        this.mErrCode = mErrCode;
    }
}
