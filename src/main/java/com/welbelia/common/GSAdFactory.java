package com.welbelia.common;

import com.welbelia.player.ad.base.GSBannerAdManager;
import com.welbelia.player.ad.base.GSFullScreenAdManager;

/**
 * Creates the ad managers of the running activity and keeps them, so that consent and
 * child-directed changes reach those that exist, even when they come before any manager does.
 */
public class GSAdFactory {
    /**
     * Only the latest manager of each kind is kept. Each create call replaces it, so updates reach
     * the managers of the newest activity.
     */
    private static GSIFullScreenAdManager _fullScreenAdManager;
    private static GSIBannerAdManager _bannerAdManager;

    public static GSIFullScreenAdManager createFullScreenAdManager() {
        _fullScreenAdManager = new GSFullScreenAdManager();
        return _fullScreenAdManager;
    }

    public static GSIBannerAdManager createBannerAdManager() {
        _bannerAdManager = new GSBannerAdManager();
        return _bannerAdManager;
    }

    /**
     * A manager not created yet is skipped, and nothing is queued for it.
     */
    public static void updateConsentState() {
        if (_fullScreenAdManager != null) {
            _fullScreenAdManager.updateConsentState();
        }
        if (_bannerAdManager != null) {
            _bannerAdManager.updateConsentState();
        }
    }

    /**
     * The same rule as for consent: only managers that already exist are told.
     */
    public static void updateChildDirected() {
        if (_fullScreenAdManager != null) {
            _fullScreenAdManager.updateChildDirected();
        }
        if (_bannerAdManager != null) {
            _bannerAdManager.updateChildDirected();
        }
    }
}
