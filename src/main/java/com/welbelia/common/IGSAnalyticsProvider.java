/*
 * Declares the contract for an analytics back end: lifecycle hooks, a consent refresh, and
 * tracking calls for events, purchases, minted and spent consumables, achievements and scores,
 * errors, scene changes and ad outcomes. GSTweetSheetManager calls trackEvent on it to forward
 * game event commands.
 */
package com.welbelia.common;

import android.content.Context;

public interface IGSAnalyticsProvider {

    /**
     * Each lifecycle hook receives the Context it applies to. The interface does not fix any order
     * for these calls.
     */
    void onStart(Context context);
    void onResume(Context context);
    void onPause(Context context);
    void onStop(Context context);
    void onDestroy(Context context);
    void onCreate(Context context);
    void updateConsentState();

    // Tracking
    void trackEvent(String eventName, String eventValue);
    void trackPurchase(String productId, String title, String price, int priceUsd,
                       String orderId, String paymentCurrency, String receiptB64, String purchaseToken);
    void trackMintConsumable(String itemType, int numberMinted, String currencyAwarded, String placement);
    void trackSinkConsumable(String itemType, int numberSunk, String currencyUsed, String placement);

    //Game Center Stuff
    void trackUpdateAchievement(String category, String player, int progress);
    void trackPostScore(String category, String player, int score);

    //Errors
    void trackError(String errorMessage);
    void trackSceneChange(String oldSceneName, String newSceneName);

    //AdMetrics
    void trackAdDisplayFailed(String adNetwork, String type, String placement);
    void trackAdLoadFailed(String adNetwork, String type, String placement);
    void trackAdShown(String adNetwork, String type, String placement);
    void trackAdClicked(String adNetwork, String type, String placement);
    /**
     * Rewarded ads take no type argument, unlike the other ad callbacks.
     */
    void trackAdRewarded(String adNetwork, String placement);
    void trackAdClosed(String adNetwork, String type, String placement);

}
