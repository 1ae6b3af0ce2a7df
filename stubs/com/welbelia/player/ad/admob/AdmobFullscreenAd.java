package com.welbelia.player.ad.admob;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSConsentManager;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;

/**
 * Stand-in for a fullscreen ad network (fullscreen "admob"): initialised with the consent state,
 * each ad is then logged and reported to analytics as shown and closed at once; a rewarded ad
 * gives its reward first. Every request ends with onAdFinished, shown or not.
 */
public class AdmobFullscreenAd extends GSFullScreenAdProvider {
    private static final String NETWORK = "admob";
    private static final String PLACEMENT = "default";

    private boolean _initialized = false;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void init() {
        Log.i(LOG_TAG, "admob initialised");
        _initialized = true;
        updateConsentState();
        updateChildDirected();
    }

    @Override
    public void updateConsentState() {
        Log.i(LOG_TAG, "admob personalised ads: " + GSConsentManager.isConsentGiven());
    }

    @Override
    public void updateChildDirected() {
        Log.i(LOG_TAG, "admob child-directed: " + GSConsentManager.isChildDirected());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void requestAd() {
        if (show("interstitial")) {
            getAnalyticsManager().trackAdClosed(NETWORK, "interstitial", PLACEMENT);
        }
        GSPlayerActivity.Instance.onAdFinished();
    }

    @Override
    public void requestRewardAd() {
        if (show("rewarded")) {
            giveVideoAdReward("reward", 1);
            getAnalyticsManager().trackAdRewarded(NETWORK, PLACEMENT);
            getAnalyticsManager().trackAdClosed(NETWORK, "rewarded", PLACEMENT);
        }
        GSPlayerActivity.Instance.onAdFinished();
    }

    private boolean show(String type) {
        if (!_initialized) {
            Log.i(LOG_TAG, "admob " + type + " not loaded");
            getAnalyticsManager().trackAdDisplayFailed(NETWORK, type, PLACEMENT);
            return false;
        }
        Log.i(LOG_TAG, "admob " + type + " shown");
        getAnalyticsManager().trackAdShown(NETWORK, type, PLACEMENT);
        return true;
    }
}
