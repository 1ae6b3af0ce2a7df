package com.welbelia.player.analytics;

import android.content.Context;
import android.util.Log;

import com.welbelia.common.IGSAnalyticsProvider;

/**
 * Stand-in for the analytics service (provider "Stub"): each call is logged with its arguments.
 */
public class StubProvider implements IGSAnalyticsProvider {
    private static final String LOG_TAG = "GSAnalytics_Stub";

    public StubProvider() {
    }

    private static void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        Log.i(LOG_TAG, line.append(')').toString());
    }

    @Override public void onStart(Context context) { log("onStart"); }
    @Override public void onResume(Context context) { log("onResume"); }
    @Override public void onPause(Context context) { log("onPause"); }
    @Override public void onStop(Context context) { log("onStop"); }
    @Override public void onDestroy(Context context) { log("onDestroy"); }
    @Override public void onCreate(Context context) { log("onCreate"); }
    @Override public void updateConsentState() { log("updateConsentState"); }

    @Override public void trackEvent(String eventName, String eventValue) { log("trackEvent", eventName, eventValue); }

    @Override
    public void trackPurchase(String productId, String title, String price, int priceUsd, String orderId,
                              String paymentCurrency, String receiptB64, String purchaseToken) {
        log("trackPurchase", productId, title, price, priceUsd, orderId, paymentCurrency, receiptB64, purchaseToken);
    }

    @Override
    public void trackMintConsumable(String itemType, int numberMinted, String currencyAwarded, String placement) {
        log("trackMintConsumable", itemType, numberMinted, currencyAwarded, placement);
    }

    @Override
    public void trackSinkConsumable(String itemType, int numberSunk, String currencyUsed, String placement) {
        log("trackSinkConsumable", itemType, numberSunk, currencyUsed, placement);
    }

    @Override
    public void trackUpdateAchievement(String category, String player, int progress) {
        log("trackUpdateAchievement", category, player, progress);
    }

    @Override public void trackPostScore(String category, String player, int score) { log("trackPostScore", category, player, score); }
    @Override public void trackError(String errorMessage) { log("trackError", errorMessage); }
    @Override public void trackSceneChange(String oldSceneName, String newSceneName) { log("trackSceneChange", oldSceneName, newSceneName); }

    @Override
    public void trackAdDisplayFailed(String adNetwork, String type, String placement) {
        log("trackAdDisplayFailed", adNetwork, type, placement);
    }

    @Override
    public void trackAdLoadFailed(String adNetwork, String type, String placement) {
        log("trackAdLoadFailed", adNetwork, type, placement);
    }

    @Override public void trackAdShown(String adNetwork, String type, String placement) { log("trackAdShown", adNetwork, type, placement); }
    @Override public void trackAdClicked(String adNetwork, String type, String placement) { log("trackAdClicked", adNetwork, type, placement); }
    @Override public void trackAdRewarded(String adNetwork, String placement) { log("trackAdRewarded", adNetwork, placement); }
    @Override public void trackAdClosed(String adNetwork, String type, String placement) { log("trackAdClosed", adNetwork, type, placement); }
}
