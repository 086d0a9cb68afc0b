package com.u8.control;

/**
 * An account server answer, on the main thread: the answer's data on success; on failure the text
 * of a JSON object with statusCode and message.
 */
public interface RequestCallback {

    void onSuccess(String content);

    void onFail(String error);
}
