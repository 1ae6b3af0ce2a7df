package com.welbelia.player.streaming.feedfm;

import android.content.Context;
import android.util.Log;

import com.welbelia.player.streaming.GSStreamingMusicProvider;

/**
 * Stand-in for the streaming music service: what starts and stops playing is logged.
 */
public class FeedFmProvider implements GSStreamingMusicProvider {
    private static final String LOG_TAG = "FeedFm";
    private String _playing = null;

    public FeedFmProvider(Context context) {
    }

    @Override
    public void play(String genre) {
        _playing = genre;
        Log.i(LOG_TAG, "Playing " + genre + " station");
    }

    @Override
    public void pause() {
        Log.i(LOG_TAG, "Paused " + _playing + " station");
    }
}
