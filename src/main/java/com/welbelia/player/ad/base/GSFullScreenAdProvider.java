/*
 * Base class that each fullscreen ad provider extends. The manager drives it through the abstract
 * lifecycle, consent and request methods, and subclasses use the two helpers to reach analytics
 * and to hand rewards to the game's Lua side.
 */
package com.welbelia.player.ad.base;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.GameState;
import com.welbelia.common.IGSAnalyticsProvider;

public abstract class GSFullScreenAdProvider {
    public static final String LOG_TAG = "GSAds_Fullscreen";

    protected IGSAnalyticsProvider mTracker = null;

    public abstract boolean isEnabled();

    public abstract void init();

    public abstract void updateConsentState();
    public abstract void updateChildDirected();

    public abstract void onStart();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract boolean onBackPressed();

    public abstract void requestAd();
    public abstract void requestRewardAd();

    /**
     * Fetches the tracker from the activity on first use and caches it; a null result is not
     * cached, so later calls ask again.
     */
    protected IGSAnalyticsProvider getAnalyticsManager() {
        if(mTracker == null) {
            mTracker = GSPlayerActivity.Instance.getAnalyticsManager();
        }
        return mTracker;
    }

    /**
     * Raises the GiveAdReward event in the Lua state with the reward type and the amount as a
     * decimal string; exceptions are logged and not rethrown, so the caller is not told when
     * delivery fails.
     */
    protected void giveVideoAdReward(String rewardType, int rewardAmount) {
        String amountStr = Integer.toString(rewardAmount);
        final String[] args = { rewardType, amountStr };
        try {
            GameState.RaiseExternalEvent(GSPlayerActivity.getLuaState(), "GiveAdReward", args, 2);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Unable to send video ad reward to lua: " + e.toString());
        }
    }
}
