package com.welbelia.common;

import android.util.Log;

/**
 * Stand-in for the engine's renderer (native in the real player): pause and resume are logged,
 * and whether the game is paused is kept.
 */
public class GSRenderer {
    private static final String LOG_TAG = "GSRenderer";
    private boolean _paused = false;

    public void requestPause() {
        _paused = true;
        Log.i(LOG_TAG, "requestPause: game paused");
    }

    public void requestResume() {
        _paused = false;
        Log.i(LOG_TAG, "requestResume: game running");
    }

    public boolean isPaused() {
        return _paused;
    }
}
