/*
 * Stand-in for the account server, which can not be had here: a small HTTP server on loopback that
 * answers the actions of SdkConfig from each request and what it has kept (activated devices,
 * accounts by channel account, orders, roles). Requests are form bodies; every answer is
 * {statusCode, message, data}, statusCode 0 for success.
 * Start: AccountServer [port], 18080 unless given.
 */
package com.u8.server;

import com.bravitor.account.util.security.MD5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.u8.sdk.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer implements HttpHandler {

    private final Set<String> devices = new HashSet<String>();
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> roles = new HashMap<String, JSONObject>();
    private int orders = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("account server on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new AccountServer());
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String action = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            synchronized (this) {
                reply = answer(action, form, exchange.getLocalAddress().getPort());
            }
        } catch (JSONException | RuntimeException e) {
            reply = reply(400, "bad request: " + e, null);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String action, Map<String, String> form, int port) throws JSONException {
        if (action.equals(SdkConfig.ACTIONG_DEVICE_ACTIVE)) {
            String device = new JSONObject(form.get("ext")).optString("deviceId");
            boolean first = devices.add(device);
            return reply(0, "ok", new JSONObject().put("deviceCount", devices.size()).put("firstActivation", first));
        } else if (action.equals(SdkConfig.ACTIONG_REPORTLOGIN)) {
            return reportLogin(form);
        } else if (action.equals(SdkConfig.ACTIONG_GETORDER)) {
            JSONObject order = new JSONObject(form.get("json"));
            if (uidKnown(order.optString("uid"))) {
                orders++;
                String orderNo = "YD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", orders);
                return reply(0, "ok", new JSONObject().put("orderNo", orderNo).put("cpOrderNo", order.getString("orderNo"))
                        .put("amount", order.getString("amount"))
                        .put("notifyUrl", "http://127.0.0.1:" + port + "/pay/notify/" + orderNo));
            }
            return reply(1002, "order for no signed-in account", null);
        } else if (action.equals(SdkConfig.ACTIONG_CREATE_ROLE)) {
            String uid = form.get("uid");
            if (!uidKnown(uid)) {
                return reply(1002, "role of no signed-in account", null);
            }
            JSONObject role = new JSONObject(form).put("roleName", decode(form.get("roleName")))
                    .put("zoneName", decode(form.get("zoneName")));
            roles.put(uid + "/" + form.get("zoneId") + "/" + form.get("roleId"), role);
            int count = 0;
            for (String key : roles.keySet()) {
                count += key.startsWith(uid + "/") ? 1 : 0;
            }
            return reply(0, "ok", new JSONObject().put("roleCount", count).put("actionType", form.get("actionType")));
        }
        return reply(404, "no action " + action, null);
    }

    private JSONObject reportLogin(Map<String, String> form) throws JSONException {
        String channelAccount = form.get("openUserId");
        if (channelAccount == null || channelAccount.isEmpty()) {
            return reply(1001, "no channel account", null);
        }
        JSONObject account = accounts.get(channelAccount);
        if (account == null) {
            String uid = String.valueOf(100001 + accounts.size());
            int hash = channelAccount.hashCode() & 0x7fffffff;
            String birthday = String.format("%04d-%02d-%02d", 1970 + hash % 36, 1 + hash / 36 % 12, 1 + hash / 432 % 28);
            account = new JSONObject().put("uid", uid).put("userName", "yd" + uid)
                    .put("openId", MD5Utils.md5(form.get("appID") + "/" + channelAccount))
                    .put("birthday", birthday).put("authState", "1");
            accounts.put(channelAccount, account);
        }
        account.put("nickName", decode(form.get("nickName")));
        int age = Period.between(LocalDate.parse(account.getString("birthday")), LocalDate.now()).getYears();
        return reply(0, "ok", new JSONObject(account.toString()).put("age", String.valueOf(age))
                .put("token", UUID.randomUUID().toString().replace("-", "")));
    }

    private boolean uidKnown(String uid) throws JSONException {
        for (JSONObject account : accounts.values()) {
            if (account.getString("uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject reply(int statusCode, String message, JSONObject data) {
        try {
            return new JSONObject().put("statusCode", statusCode).put("message", message).putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    /** Values may come raw (JSON) or encoded; text that does not decode stays as it is. */
    private static String decode(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
