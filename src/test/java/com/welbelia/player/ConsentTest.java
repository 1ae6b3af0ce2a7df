/*
 * Checks the consent flow: before the player answers no ad network starts and no ad loads;
 * allowing starts both managers with personalised ads; a later refusal is stored and reloaded on
 * the next start; and child-directed turns consent off even after it was given.
 */
package com.welbelia.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.welbelia.player.ad.base.GSConsentManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

public class ConsentTest extends GameTestSupport {

    @Test
    public void firstStartWaitsForTheAnswerAndShowsNoAd() {
        start();
        // The clock moves a minute ahead so an interval between ads cannot be what keeps this ad
        // back.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        tweet("gs:showInterstitialAd", "admob");

        assertFalse(log("GSAds_Fullscreen").contains("admob initialised"));
        assertTrue(log("GSAds_Fullscreen").contains("admob interstitial not loaded"));
        assertFalse(log("GSAds_Banner").contains("viewer banner network ready"));
    }

    @Test
    public void allowingStartsTheAdsWithConsentGiven() {
        start();
        allowAds();

        assertTrue(GSConsentManager.isConsentGiven());
        assertTrue(log("GSAds_Fullscreen").contains("admob initialised"));
        assertTrue(log("GSAds_Fullscreen").contains("admob personalised ads: true"));
        assertTrue(log("GSAds_Banner").contains("viewer banner network ready"));
    }

    @Test
    public void refusalIsKeptAfterARestart() {
        start();
        allowAds();
        // A second answer, this time the negative button, replaces the stored one while the ads
        // keep running.
        answerConsent(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(log("GSAds_Fullscreen").contains("admob initialised"));
        // Destroying and starting again builds a new activity whose onCreate asks the consent
        // manager afresh; the log is cleared so only the second start's lines count.
        controller.pause().stop().destroy();
        ShadowLog.clear();

        start();
        // the answer is reloaded: ads start without asking again, not personalised
        assertTrue(GSConsentManager.canShowAds());
        assertFalse(GSConsentManager.isConsentGiven());
        assertTrue(log("GSAds_Fullscreen").containsAll(Arrays.asList("admob initialised", "admob personalised ads: false")));
    }

    @Test
    public void childDirectedOverridesConsent() {
        start();
        allowAds();
        // After consent was given, marking the player child-directed makes isConsentGiven false
        // and is passed on to the fullscreen manager.
        GSConsentManager.updateIsChildDirected(true);

        assertFalse(GSConsentManager.isConsentGiven());
        assertTrue(log("GSAds_Fullscreen").contains("admob child-directed: true"));
    }
}
