/*
 * Stand-in for the push SDK (com.tencent.android.tpush), which can not be had here. A notification
 * click opens the activity with the extras EXTRA_TITLE and EXTRA_CONTENT.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

    public static final String EXTRA_TITLE = "xg.push.title";

    public static final String EXTRA_CONTENT = "xg.push.content";

    private final String title;

    private final String content;

    XGPushClickedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + "]";
    }
}
