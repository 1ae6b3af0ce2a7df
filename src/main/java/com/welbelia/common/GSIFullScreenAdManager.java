package com.welbelia.common;

import java.beans.PropertyChangeListener;

/**
 * The fullscreen (interstitial and rewarded) ad manager as the activity and the share calls see
 * it. It listens for the consent state, so ads can wait for the player's answer.
 */
public interface GSIFullScreenAdManager extends PropertyChangeListener {
    void init();

    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    /**
     * Returns true when the ad took the back press. The activity then does not handle it.
     */
    boolean onBackPressed();

    /**
     * Called once for every fullscreen ad that ends, whether it was shown or not.
     */
    void onAdFinished();
    void updateConsentState();
    void updateChildDirected();

    /**
     * providerName names the ad network, as "admob" in the share calls.
     */
    void showAd(int showAdType, String providerName);
    void showAd(int showAdType, boolean startOfGame);
}
