package com.welbelia.common;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the engine's Lua game state (native in the real player): an event raised for the
 * game's scripts is logged with its arguments.
 */
public class GameState {
    private static final String LOG_TAG = "GameState";

    public static long getLuaState() {
        return 0;
    }

    public static void RaiseExternalEvent(long luaState, String eventName, String[] args, int argCount) {
        Log.i(LOG_TAG, "RaiseExternalEvent " + eventName + " " + Arrays.toString(Arrays.copyOf(args, argCount)));
    }
}
