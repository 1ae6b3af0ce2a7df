package com.welbelia.common;

import android.app.Activity;
import android.os.Bundle;

import com.welbelia.player.ad.base.GSConsentManager;
import com.welbelia.player.analytics.GSAnalyticsManager;

/**
 * The activity the game runs in. Every part reaches it through Instance: it creates the analytics
 * manager, the consent manager and the ad managers, and hands the lifecycle on to them.
 */
public class GSPlayerActivity extends Activity {
    /**
     * Set in onCreate and never cleared here, so it holds the activity created last.
     */
    public static GSPlayerActivity Instance;

    protected GSAnalyticsManager _analyticsManager;
    protected GSIFullScreenAdManager _fullScreenAdManager;
    protected GSIBannerAdManager _bannerAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any manager is made, so whatever those managers reach through Instance is
        // this activity.
        Instance = this;

        _analyticsManager = new GSAnalyticsManager();
        _analyticsManager.onCreate(this);

        // Consent is set up before the managers, so canShowAds below reads the stored answer.
        // After a restart, ads start without asking again.
        GSConsentManager.init();
        _fullScreenAdManager = GSAdFactory.createFullScreenAdManager();
        _bannerAdManager = GSAdFactory.createBannerAdManager();
        // Ads start now where consent allows them, else once the player has answered.
        if (GSConsentManager.canShowAds()) {
            _fullScreenAdManager.init();
            _bannerAdManager.init();
        } else {
            // In this case init is not called here. The managers hear the player's answer as a
            // property change.
            GSConsentManager.registerConsentListener(_fullScreenAdManager);
            GSConsentManager.registerConsentListener(_bannerAdManager);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        _analyticsManager.onStart(this);
        _fullScreenAdManager.onStart();
        _bannerAdManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _analyticsManager.onResume(this);
        _fullScreenAdManager.onResume();
        _bannerAdManager.onResume();
    }

    /**
     * The managers are paused before super.onPause and resumed after super.onResume. They run only
     * inside the activity's own resumed span.
     */
    @Override
    protected void onPause() {
        _analyticsManager.onPause(this);
        _fullScreenAdManager.onPause();
        _bannerAdManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        _analyticsManager.onStop(this);
        _fullScreenAdManager.onStop();
        _bannerAdManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Managers are released before the activity itself goes away.
        _analyticsManager.onDestroy(this);
        _fullScreenAdManager.onDestroy();
        _bannerAdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fullscreen manager sees the back press first. The activity goes back only when the
        // manager did not take it.
        if (!_fullScreenAdManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public IGSAnalyticsProvider getAnalyticsManager() {
        return _analyticsManager;
    }

    /**
     * Called by the ad networks when a fullscreen ad ends, shown or not.
     */
    public void onAdFinished() {
        _fullScreenAdManager.onAdFinished();
    }

    public static long getLuaState() {
        return GameState.getLuaState();
    }
}
