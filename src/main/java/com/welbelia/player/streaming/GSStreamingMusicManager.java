/*
 * Holds at most one streaming-music provider in static state and forwards play and pause to it.
 * initialize reads the GSFeedFmToken string resource and, only when it is non-empty, loads a
 * provider class by its fixed name and builds it with the given context; any reflection failure is
 * logged and leaves no provider.
 */
package com.welbelia.player.streaming;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;

public class GSStreamingMusicManager {
    private static String LOG_TAG = "GSStreamingMusicManager";

    private static GSStreamingMusicProvider _streamingMusicProvider;
       
    public static void initialize(Context ctx) {
        // Resources and package name come from the static activity instance rather than ctx, so
        // that instance must be set before initialize runs.
        Resources res = GSPlayerActivity.Instance.getResources();
        String packageName = GSPlayerActivity.Instance.getPackageName();
        String token = res.getString(res.getIdentifier("GSFeedFmToken", "string", packageName));
        if (token != null && !token.isEmpty()) {
            try {
                Class<?> feedFmProviderClass = Class.forName("com.welbelia.player.streaming.feedfm.FeedFmProvider");
                if (feedFmProviderClass != null) {
                    // The loaded class must declare a constructor that takes a single Context.
                    _streamingMusicProvider = (GSStreamingMusicProvider) feedFmProviderClass.getDeclaredConstructor(Context.class).newInstance(ctx);
                }
            } catch (Exception ex) {
               Log.e(LOG_TAG, ex.toString());
            }
        }
    }
    
    public static void play(String genre) {
        // play and pause do nothing while no provider exists, whether initialize was never called,
        // the token was empty, or loading failed.
        if(_streamingMusicProvider != null) _streamingMusicProvider.play(genre);
    }
    
    public static void pause() {
        if(_streamingMusicProvider != null) _streamingMusicProvider.pause();
    }
}
