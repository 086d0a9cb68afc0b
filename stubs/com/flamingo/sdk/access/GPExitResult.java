/* Stand-in for the channel SDK (com.flamingo.sdk.access: sign-in, billing, exit prompt), which can not be had here. */
package com.flamingo.sdk.access;

public class GPExitResult {
    /** 1: the player leaves the game; 0: the player stays. */
    public int mResultCode;

    public GPExitResult(int mResultCode) {
        this.mResultCode = mResultCode;
    }
}
