/*
 * Checks one launch of the player activity under Robolectric: after start() the root layout is a
 * RelativeLayout, ads still wait on consent, and both the banner and fullscreen managers have
 * logged their setup. Driving the controller through pause, stop and destroy must then reach the
 * analytics stub in lifecycle order, and reach the fullscreen manager for each step.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.widget.RelativeLayout;

import com.welbelia.player.ad.base.GSConsentManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class StartTest extends GameTestSupport {

    @Test
    public void startCreatesTheManagersFromTheResourcesAndHandsOnTheLifecycle() {
        // Set before start(), so any code that checks Log.isLoggable for this tag at DEBUG during
        // the launch sees it as enabled.
        ShadowLog.setLoggable("GSAds_Fullscreen", Log.DEBUG);
        start();

        assertTrue(activity.findViewById(R.id.rootViewGroup) instanceof RelativeLayout);
        // consent from the "google" form: not answered yet, so ads wait
        assertFalse(GSConsentManager.canShowAds());
        assertTrue(log("GSAds").contains("GSBannerAdManager. Create banner ad object for: viewer"));
        assertTrue(log("GSAds_Fullscreen").contains("Full Screen Ad Provider: admob"));

        // Only pause, stop and destroy are driven here. The create, start and resume entries
        // expected next must already have been logged during start().
        controller.pause().stop().destroy();
        // assertEquals checks these calls in sequence, while the fullscreen check below uses
        // containsAll, which ignores order and extra lines.
        assertEquals(Arrays.asList("onCreate()", "onStart()", "onResume()", "onPause()", "onStop()", "onDestroy()"),
                log("GSAnalytics_Stub"));
        assertTrue(log("GSAds_Fullscreen").containsAll(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy")));
    }
}
