package com.welbelia.player;

import android.os.Bundle;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.GSRenderer;
import com.welbelia.player.streaming.GSStreamingMusicManager;

/**
 * The launcher activity: the game's view, its renderer, and the share call through which the
 * game's scripts reach the Java side.
 */
public class GSGameWrapperActivity extends GSPlayerActivity {
    protected GSRenderer _renderer;
    protected GSTweetSheetManager _tweetSheetManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set only after super.onCreate, so the managers made there exist before
        // this view does.
        setContentView(R.layout.main);
        _renderer = new GSRenderer();

        GSStreamingMusicManager.initialize(this);
        // Needs the managers from super.onCreate. The tests and the launcher reach the ad managers
        // through the fields of this object.
        _tweetSheetManager = new GSTweetSheetManager(this, _analyticsManager, _fullScreenAdManager, _bannerAdManager);
    }

    public GSRenderer getRenderer() {
        return _renderer;
    }

    /**
     * The game's share call: a "gs:" command with its argument, or a message and image to share.
     */
    public void tweet(String message, boolean showView, String argument) {
        // Every share call goes through the manager, with showView passed on unchanged.
        _tweetSheetManager.tweet(message, showView, argument);
    }
}
