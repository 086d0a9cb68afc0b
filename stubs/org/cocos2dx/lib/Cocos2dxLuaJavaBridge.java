/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (org.cocos2dx.lib), which is not part of this
 * project: it stands for the Lua VM. A Lua function handed to Java holds one reference; retain and
 * release count them, and the function is gone when the count reaches 0. Each call prints what the
 * handle receives and keeps it in received.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

    private static final Map<Integer, Integer> references = new HashMap<Integer, Integer>();

    /** What each Lua function handle received, in order. */
    public static final Map<Integer, List<String>> received = new HashMap<Integer, List<String>>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("Lua function " + luaFunctionId + " <- " + value);
        if (!received.containsKey(luaFunctionId)) {
            received.put(luaFunctionId, new ArrayList<String>());
        }
        received.get(luaFunctionId).add(value);
        return 0;
    }

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        int count = count(luaFunctionId) + 1;
        references.put(luaFunctionId, count);
        return count;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        int count = count(luaFunctionId) - 1;
        if (count > 0) {
            references.put(luaFunctionId, count);
        } else {
            references.remove(luaFunctionId);
            System.out.println("Lua function " + luaFunctionId + " released");
        }
        return count;
    }

    private static int count(int luaFunctionId) {
        Integer count = references.get(luaFunctionId);
        return count == null ? 1 : count;
    }
}
