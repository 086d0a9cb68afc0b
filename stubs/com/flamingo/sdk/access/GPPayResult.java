/* Stand-in for the channel SDK (com.flamingo.sdk.access: sign-in, billing, exit prompt), which can not be had here. */
package com.flamingo.sdk.access;

public class GPPayResult {
    /** 0: paid; 1: not paid. */
    public int mErrCode;

    public GPPayResult(int mErrCode) {
        this.mErrCode = mErrCode;
    }
}
