/*
 * A lazily made singleton whose getRequest and toLogin both go through request. request builds the
 * URL on the caller's thread. A single worker thread then posts the body and parses the reply, and
 * a main-looper Handler hands the result to the callback. Because the executor has one thread,
 * requests run one at a time, in the order they were made.
 */
package com.u8.control;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the account server, whose address is the manifest's ACCOUNT_SERVER. Each one is sent
 * off the main thread with the content as its body; the server answers {statusCode, message, data}.
 * The callback runs on the main thread: onSuccess gets data, onFail the answer itself when its
 * statusCode is not 0, or statusCode -1 with the error's text when the server can't be reached.
 */
public class ControlModel {

    private static ControlModel instance;

    /**
     * One thread, so a slow server delays every later request behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ControlModel getInstance() {
        if (instance == null) {
            instance = new ControlModel();
        }
        return instance;
    }

    public void getRequest(String action, String content, RequestCallback callback) {
        request(action, content, callback);
    }

    public void toLogin(String action, String content, RequestCallback callback) {
        request(action, content, callback);
    }

    private void request(final String action, final String content, final RequestCallback callback) {
        // Read when the call is made, so PreferenceUtils must already have been started. A missing
        // ACCOUNT_SERVER leaves just the action, for example user/verify. new URL then fails with
        // an IOException, and the callback gets statusCode -1.
        final String url = MutilChannelPackageUtils.getMetaString(PreferenceUtils.context, "ACCOUNT_SERVER") + action;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer;
                boolean success = false;
                try {
                    JSONObject reply = new JSONObject(post(url, content));
                    // A missing or non-numeric statusCode counts as -1, so only an explicit 0 is
                    // success.
                    success = reply.optInt("statusCode", -1) == 0;
                    // On success without a data object, optJSONObject gives null and toString
                    // throws. The RuntimeException catch below turns that into a failure.
                    answer = success ? reply.optJSONObject("data").toString() : reply.toString();
                } catch (IOException | JSONException | RuntimeException e) {
                    // success stays false on this path, so any exception ends in onFail with
                    // statusCode -1 and the exception's text.
                    answer = failure(e.toString());
                }
                final String result = answer;
                final boolean ok = success;
                // Posted to the main looper, so callbacks can touch the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 seconds each for connect and read; a timeout throws an IOException, which request
            // turns into statusCode -1.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above read the error body, so a server's JSON refusal still reaches
            // request and has its statusCode read there.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                // No body at all gets the same shape as a network failure, for example
                // {statusCode:-1, message:"HTTP 500"}.
                return failure("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including exceptions from the write or the read.
            connection.disconnect();
        }
    }

    /**
     * Builds the same {statusCode, message} shape that a server refusal has, so onFail callers
     * parse one format.
     */
    private static String failure(String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("statusCode", -1);
            error.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return error.toString();
    }
}
