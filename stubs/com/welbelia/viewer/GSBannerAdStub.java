package com.welbelia.viewer;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.ad.base.GSBannerAdProvider;
import com.welbelia.player.ad.base.GSConsentManager;

/**
 * Stand-in for a banner ad network (banner "viewer"): ready once initialised, its banner is a
 * plain solid bar of the format's height with the word "Ad".
 */
public class GSBannerAdStub extends GSBannerAdProvider {

    public GSBannerAdStub() {
    }

    @Override
    public void init() {
        Log.i(LOG_TAG, "viewer banner network ready");
        updateConsentState();
        updateChildDirected();
        setIsReady(true);
    }

    @Override
    public View getBanner(int format) {
        int height;
        switch (convertToSizeIndexFromBannerFormat(format)) {
            case GSShowBannerFormat300x250Top: height = 250; break;
            case GSShowBannerFormat120x600Top: height = 600; break;
            case GSShowBannerFormat468x60Top: height = 60; break;
            case GSShowBannerFormat728x90Top: height = 90; break;
            default: height = 50;
        }
        TextView banner = new TextView(GSPlayerActivity.Instance);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        banner.setMinHeight((int) (height * banner.getResources().getDisplayMetrics().density));
        Log.i(LOG_TAG, "viewer banner format " + format + " shown");
        getAnalyticsManager().trackAdShown("viewer", "banner", "default");
        return banner;
    }

    @Override
    public void cleanupBanner() {
        Log.i(LOG_TAG, "viewer banner removed");
    }

    @Override
    public void updateConsentState() {
        Log.i(LOG_TAG, "viewer personalised ads: " + GSConsentManager.isConsentGiven());
    }

    @Override
    public void updateChildDirected() {
        Log.i(LOG_TAG, "viewer child-directed: " + GSConsentManager.isChildDirected());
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
}
