/*
 * Delivers a JSON answer to Lua as its string form through a function handle, then releases the
 * handle, so each handle takes one answer. The GL-thread variant posts the same work onto the
 * Cocos2d-x GL thread, where Lua calls are made.
 */
package com.meldelia.lua;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Hands a JSON answer to a Lua function handle, then releases the handle.
 */
public class Cocos2dxLuaJavaBridgeEx {

    public static void callLuaFunction(int luaFunctionId, JSONObject value) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value.toString());
        // Released right after the call, so this id is not answered again.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
    }

    public static void callLuaFunctionOnGLThread(final int luaFunctionId, final JSONObject value) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                callLuaFunction(luaFunctionId, value);
            }
        });
    }
}
