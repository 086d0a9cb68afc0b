package com.syvefen.hffha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldelia.sdk.YouAiSDKHelper;
import com.u8.control.PreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

public class PayRoleExitTest extends GameHost {

    private static final String ROLE = "{\"calltype\":\"%s\",\"serverid\":\"3\",\"servername\":\"S3\",\"roleid\":\"%s\","
            + "\"rolename\":\"%s\",\"rolesex\":\"女\",\"rolelevel\":\"12\",\"vip\":\"2\",\"battlePower\":\"1200\","
            + "\"diamond\":\"50\",\"createtime\":\"1766000000\"}";

    /**
     * Signs in as the "player01" account that start() sets and waits until Lua handle 30 has
     * received its JSON, which later carries the uid.
     */
    private void login() throws Exception {
        start();
        YouAiSDKHelper.sdkLogin(30);
        await(() -> lua(30) != null);
    }

    @Test
    public void roleDataReachesTheChannelAndTheServer() throws Exception {
        login();
        String uid = lua(30).getString("uid");
        YouAiSDKHelper.submitRoleData(String.format(ROLE, "createRole", "88", "Hero"));
        await(() -> log("hz").contains("\"roleCount\":1"));
        YouAiSDKHelper.submitRoleData(String.format(ROLE, "levelUp", "89", "Mage"));
        await(() -> log("hz").contains("\"roleCount\":2"));

        String channel = log("ChannelSDK");
        // The player is expected to be the server's uid, not the channel's uin.
        assertTrue(channel, channel.contains("player=" + uid + " name=Hero level=12 vip=2 server=3/S3"));
        assertTrue(channel, channel.contains("name=Mage"));
        String report = log("hz");
        // The createRole request is expected to be logged with actionType=1, and the server's
        // reply echoes the levelUp's actionType as the string "2".
        assertTrue(report, report.contains("actionType=1") && report.contains("gender=2"));
        assertTrue(report, report.contains("\"actionType\":\"2\""));
        // Only the last submitted role is expected in the preferences.
        assertEquals("89", new JSONObject(PreferenceUtils.getPrefString("role_info", "")).getString("roleid"));
    }

    @Test
    public void payOrdersFromTheServerAndBuysInYuanUnpaid() throws Exception {
        login();
        YouAiSDKHelper.submitRoleData(String.format(ROLE, "enterServer", "88", "Hero"));
        await(() -> log("hz").contains("roleCount"));
        YouAiSDKHelper.sdkPay("{\"orderid\":\"1001\",\"goodsId\":\"7\",\"goodsName\":\"60 diamonds\",\"roleid\":\"88\","
                + "\"price\":\"600\",\"payTitle\":\"diamonds\",\"serverid\":\"3\",\"smallChannleName\":\"a\"}");
        await(() -> log("ChannelSDK").contains("buy "));

        // The cpOrderNo expected is orderid_goodsId, "1001_7"; the group captures the server's
        // order number.
        Matcher order = Pattern.compile("\"orderNo\":\"(\\w+)\",\"cpOrderNo\":\"1001_7\"").matcher(log("hz"));
        assertTrue(log("hz"), order.find());
        String buy = log("ChannelSDK");
        // A price of 600 is expected as 6.0 yuan.
        assertTrue(buy, buy.contains("buy item=60 diamonds price=6.0 yuan x1 serial=" + order.group(1)
                + " reserved=20713_" + order.group(1)));
        assertTrue(buy, buy.contains("server=3/S3: not paid"));
    }

    @Test
    public void exitPromptAnsweredStayKeepsTheGame() throws Exception {
        start();
        System.setProperty("channel.exit", "stay");
        YouAiSDKHelper.exitGame();
        await(() -> log("ChannelSDK").contains("exit prompt: stay"));
        assertFalse(game.get().isFinishing());
    }
}
