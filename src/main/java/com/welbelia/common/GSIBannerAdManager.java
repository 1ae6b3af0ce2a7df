package com.welbelia.common;

import java.beans.PropertyChangeListener;

/**
 * The banner ad manager as the activity sees it. It listens for the consent state, so the banner
 * network can wait for the player's answer.
 */
public interface GSIBannerAdManager extends PropertyChangeListener {
    /**
     * The activity calls this at once only when consent allows ads. Otherwise it registers the
     * manager as a consent listener instead.
     */
    void init();

    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();

    void updateConsentState();
    void updateChildDirected();

    /**
     * adFormat is one of GSBannerAdProvider's GSShowBannerFormat constants.
     */
    void showBanner(int adFormat);
    void hideBanner();
}
