/*
 * Tests push setup at start: the token that registration gives, the activity that is kept, and the
 * toast shown when a notification click opens the activity.
 */
package com.syvefen.hffha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meldelia.ltx.xgpush.XgPushUtil;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends GameHost {

    @Test
    public void startRegistersForPushAndKeepsTheMainActivity() throws Exception {
        // With no token, a placeholder "failedToken" is expected, so a 32-hex token after start
        // proves that registration ran.
        XgPushUtil.setPushTokenId(null);
        assertEquals("failedToken", XgPushUtil.getPushTokenId());
        start();
        String token = XgPushUtil.getPushTokenId();
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        assertEquals(AppActivity.class.getName(), XgPushUtil.getActPackName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedFromANotificationShowsTheClick() throws Exception {
        start(new Intent(app, AppActivity.class).putExtra(XGPushClickedResult.EXTRA_TITLE, "Event")
                .putExtra(XGPushClickedResult.EXTRA_CONTENT, "Double drops today"));
        // The expected toast is the fixed prefix followed by the click result's toString.
        assertEquals("通知被点击:XGPushClickedResult [title=Event, content=Double drops today]",
                ShadowToast.getTextOfLatestToast());
    }
}
