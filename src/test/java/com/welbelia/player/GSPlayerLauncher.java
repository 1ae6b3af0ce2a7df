package com.welbelia.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs GSGameWrapperActivity in Robolectric and hands it the game's share calls read
 * from standard input, one a line: the message, a tab, the argument. Prints the Android log and
 * each activity that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class GSPlayerLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(GSPlayerLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // As a device with its log.tag properties set to DEBUG for the player's tags.
        for (String tag : new String[] {"GSTweetSheetManager", "GSConsent", "GSAds", "GSAds_Consent", "GSAds_Banner", "GSAds_Fullscreen", "GSAnalytics"}) {
            ShadowLog.setLoggable(tag, Log.DEBUG);
        }
        // The app's clock reads as this machine's time since boot, as on a device.
        String uptime = new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0];
        ShadowSystemClock.advanceBy(Duration.ofMillis((long) (Double.parseDouble(uptime) * 1000)));

        ActivityController<GSGameWrapperActivity> controller = Robolectric.buildActivity(GSGameWrapperActivity.class).setup();
        GSGameWrapperActivity activity = controller.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        AlertDialog lastDialog = null;
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.split("\t", 2);
            System.out.println("> tweet(\"" + call[0] + "\", true, \"" + (call.length > 1 ? call[1] : "") + "\")");
            activity.tweet(call[0], true, call.length > 1 ? call[1] : "");
            shadowOf(Looper.getMainLooper()).idle();

            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                printIntent("Started activity: ", started);
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                if (inner != null) {
                    printIntent("  sharing: ", inner);
                }
            }
            playVideos(activity.getWindow().getDecorView());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                ShadowAlertDialog shadow = shadowOf(dialog);
                System.out.println("Dialog shown: " + shadow.getTitle() + ": " + shadow.getMessage());
            }
        }
        controller.pause().stop().destroy();
    }

    /** Robolectric decodes no media: a video laid over the game is played through at once. */
    private static void playVideos(View decor) {
        for (VideoView view; (view = GameTestSupport.findVideo(decor)) != null; ) {
            ShadowVideoView video = shadowOf(view);
            System.out.println("Video prepared: " + video.getVideoURIString());
            video.getOnPreparedListener().onPrepared(null);
            System.out.println("Video completed");
            video.getOnCompletionListener().onCompletion(null);
        }
    }

    private static void printIntent(String prefix, Intent intent) {
        StringBuilder line = new StringBuilder(prefix).append(intent.getAction()).append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!Intent.EXTRA_INTENT.equals(key)) {
                    line.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
        }
        System.out.println(line);
    }
}
