/*
 * Drives the "gs:" commands through the share call and checks each one by the log lines, started
 * activities and views it leaves behind. Each test starts the activity as the program does, then
 * reads the recorded log per tag.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.widget.VideoView;

import com.welbelia.player.analytics.GSAnalyticsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.Collections;

public class CommandsTest extends GameTestSupport {

    @Test
    public void trackEventReachesTheProviderWithAndWithoutAValue() {
        start();
        // The argument splits at ":|:" into event name and value, and with no separator the value
        // reaches the provider as null, so the two calls log "5" and "null".
        tweet("gs:trackEvent", "level:|:5");
        tweet("gs:trackEvent", "level");

        assertTrue(log("GSAnalytics_Stub").containsAll(Arrays.asList("trackEvent(level, 5)", "trackEvent(level, null)")));
    }

    @Test
    public void sceneChangesReachTheProviderOnlyWhileTracked() {
        start();
        // A blank previous scene is expected to reach the provider as null.
        activity.getAnalyticsManager().trackSceneChange(" ", "Level1");
        assertTrue(log("GSAnalytics_Stub").contains("trackSceneChange(null, Level1)"));

        Resources resources = activity.getResources();
        // These resources return false only for the scene-tracking flag and otherwise defer to the
        // activity's own, so the new manager sees tracking turned off and nothing else changed.
        Resources untracked = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.GSAnalyticsTrackSceneChanges && super.getBoolean(id);
            }
        };
        GSAnalyticsManager manager = new GSAnalyticsManager();
        // Only this manager gets the altered resources; the log is cleared after its onCreate so
        // that just the scene change's lines are counted.
        manager.onCreate(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return untracked;
            }
        });
        ShadowLog.clear();
        manager.trackSceneChange("Level1", "Level2");
        assertEquals(Collections.emptyList(), log("GSAnalytics_Stub"));
    }

    @Test
    public void rateAppPausesTheGameAroundTheReviewOnlyWhenAsked() {
        start();
        // With "pause" the renderer must log exactly a pause and then a resume around the review
        // flow.
        tweet("gs:rateApp", "pause");
        assertEquals(Arrays.asList("requestPause: game paused", "requestResume: game running"), log("GSRenderer"));
        assertTrue(log("ReviewManager").contains("launchReviewFlow: review flow shown over GSGameWrapperActivity"));

        ShadowLog.clear();
        tweet("gs:rateApp", "");
        assertEquals(Collections.emptyList(), log("GSRenderer"));
        // After the clear, the second request alone accounts for both review lines, and the
        // renderer stays silent without "pause".
        assertEquals(2, log("ReviewManager").size());
    }

    @Test
    public void videoPausesTheGameWhilePlayingAndGoesAwayWhenItEndsOrFails() {
        start();
        View content = activity.findViewById(android.R.id.content);
        // Runs once ending by completion and once by error; both ends must unpause the game and
        // remove the video.
        for (boolean fails : new boolean[] {false, true}) {
            tweet("gs:playVideoURL", "file:///game/intro.mp4");
            VideoView video = findVideo(content);
            ShadowVideoView shadow = shadowOf(video);
            assertEquals("file:///game/intro.mp4", shadow.getVideoURIString());

            // Robolectric decodes no media, so preparation is fired by hand; the game is paused
            // only once the video is prepared and started.
            shadow.getOnPreparedListener().onPrepared(null);
            assertTrue(activity.getRenderer().isPaused());
            assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

            if (fails) {
                shadow.getOnErrorListener().onError(null, 1, 0);
            } else {
                shadow.getOnCompletionListener().onCompletion(null);
            }
            assertFalse(activity.getRenderer().isPaused());
            assertNull(findVideo(content));
        }
    }

    @Test
    public void streamingMusicPlaysAndPausesAndNeedsAGenre() {
        start();
        tweet("gs:playStreamMusic", "jazz");
        tweet("gs:pauseStreamMusic", "");
        assertEquals(Arrays.asList("Playing jazz station", "Paused jazz station"), log("FeedFm"));

        // With an empty genre nothing plays and an activity is started instead.
        tweet("gs:playStreamMusic", "");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
