/*
 * Checks fullscreen ads with consent given: an interstitial is shown, reported to analytics and
 * finished; a rewarded ad raises the game's reward event; an ad inside the interval is skipped but
 * still finishes; and an ad at the start of the game is skipped.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

public class FullScreenAdTest extends GameTestSupport {

    /**
     * Debug logging for the fullscreen tag is turned on so the "onAdFinished" lines are recorded,
     * and the clock moves a minute ahead so the first ad is past the interval.
     */
    @Before
    public void startWithConsent() {
        ShadowLog.setLoggable("GSAds_Fullscreen", Log.DEBUG);
        start();
        allowAds();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    /**
     * Counts exact matches only, so a repeated line counts each time.
     */
    private int count(String tag, String message) {
        return Collections.frequency(log(tag), message);
    }

    @Test
    public void interstitialIsShownAndFinished() {
        tweet("gs:showInterstitialAd", "admob");

        assertEquals(1, count("GSAds_Fullscreen", "admob interstitial shown"));
        assertEquals(1, count("GSAds_Fullscreen", "onAdFinished"));
        assertTrue(log("GSAnalytics_Stub").contains("trackAdShown(admob, interstitial, default)"));
        assertTrue(log("GSAnalytics_Stub").contains("trackAdClosed(admob, interstitial, default)"));
    }

    @Test
    public void rewardedAdGivesTheGameItsReward() {
        tweet("gs:showRewardedAd", "admob");

        // The reward reaches the game as an external event with its name and amount, alongside the
        // analytics line.
        assertTrue(log("GameState").contains("RaiseExternalEvent GiveAdReward [reward, 1]"));
        assertTrue(log("GSAnalytics_Stub").contains("trackAdRewarded(admob, default)"));
        assertEquals(1, count("GSAds_Fullscreen", "onAdFinished"));
    }

    @Test
    public void anAdWithinTheIntervalIsNotShownButFinishes() {
        tweet("gs:showInterstitialAd", "admob");
        // Worked case: an ad shown at t, another asked for at t+30s is skipped yet still logs
        // onAdFinished, so the finish count is 2; at t+31s the interval has passed and a second ad
        // shows.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30)); // InterstitialAdDelaySecs: not past it
        tweet("gs:showInterstitialAd", "admob");
        assertEquals(1, count("GSAds_Fullscreen", "admob interstitial shown"));
        assertEquals(2, count("GSAds_Fullscreen", "onAdFinished"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tweet("gs:showInterstitialAd", "admob");
        assertEquals(2, count("GSAds_Fullscreen", "admob interstitial shown"));
    }

    @Test
    public void betweenScenesTheDefaultProviderShows() {
        // Called on the manager directly with no provider name, so the looper is run by hand; type
        // 1 between scenes is expected to show the default provider's interstitial.
        activity._tweetSheetManager._fullScreenAdManager.showAd(1, false);
        idle();
        assertEquals(1, count("GSAds_Fullscreen", "admob interstitial shown"));

        // at the start of the game no ad is shown, and the game is told at once
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Even a minute later, with startOfGame true no ad shows, yet onAdFinished still runs,
        // bringing the count to 2.
        activity._tweetSheetManager._fullScreenAdManager.showAd(1, true);
        idle();
        assertEquals(1, count("GSAds_Fullscreen", "admob interstitial shown"));
        assertEquals(2, count("GSAds_Fullscreen", "onAdFinished"));
    }
}
