package com.welbelia.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.welbelia.common.GSPlayerActivity;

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
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start: runs GSGameWrapperActivity in Robolectric and hands it the game's share calls read
 * from standard input, one a line: the message, a tab, the argument. While a dialog shows, a line
 * that is one of its buttons' text presses it; an "engine:" line is one of the engine's calls on
 * the activity's managers. Prints the Android log, each activity that the app starts, and the
 * banners in rootViewGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class GSPlayerLauncher {

    /**
     * Runs this class's single test through JUnit so that Robolectric sets Android up. The exit
     * code is 0 only when the run passed.
     */
    public static void main(String[] args) {
        // Each line is stamped with this machine's time since boot as it comes in, even while the
        // host is still starting, so a pause in the input is a pause in the game.
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        PipedOutputStream stamped = new PipedOutputStream();
        try {
            // The test reads System.in, which becomes this pipe fed by the stamper. Lines then
            // carry the time they arrived, not the time the test reached them. The pipe holds 1 <<
            // 16 = 65536 bytes; once it is full, the stamper waits for the test.
            System.setIn(new PipedInputStream(stamped, 1 << 16));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread stamper = new Thread(() -> {
            // Autoflush hands each line on at once. Closing at end of input ends the test's read
            // loop.
            try (PrintStream out = new PrintStream(stamped, true)) {
                for (String line; (line = input.readLine()) != null; ) {
                    out.println(uptimeMillis() + "\t" + line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        // A daemon, so a stamper still blocked on input cannot keep the process alive.
        stamper.setDaemon(true);
        stamper.start();
        Result result = new JUnitCore().run(GSPlayerLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code reports the result even while the stamper still waits on input.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The Android log is printed as it is written.
        ShadowLog.stream = System.out;
        // As a device with its log.tag properties set to DEBUG for the player's tags.
        for (String tag : new String[] {"GSTweetSheetManager", "GSConsent", "GSAds", "GSAds_Consent", "GSAds_Banner", "GSAds_Fullscreen", "GSAnalytics"}) {
            ShadowLog.setLoggable(tag, Log.DEBUG);
        }
        // The app's clock starts at the launcher's own start, as the device's would.
        syncClock(uptimeMillis() - (System.currentTimeMillis() - ProcessHandle.current().info().startInstant().get().toEpochMilli()));
        // setup takes the activity through create, start and resume, as at launch.
        ActivityController<GSGameWrapperActivity> controller = Robolectric.buildActivity(GSGameWrapperActivity.class).setup();
        GSGameWrapperActivity activity = controller.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        AlertDialog lastDialog = null;
        for (String stampedLine; (stampedLine = in.readLine()) != null; ) {
            // Only the first tab splits off the stamp; the rest is the line as it was typed.
            String[] stamped = stampedLine.split("\t", 2);
            // The clock moves to the arrival time, so a wait before a line is time in the game, as
            // the ad interval sees it.
            syncClock(Long.parseLong(stamped[0]));
            String line = stamped[1];
            boolean engine = line.startsWith("engine:");
            // An engine line has its call and up to two arguments. A share line has a message and
            // an argument, and the argument keeps any further tabs.
            String[] call = line.split("\t", engine ? 3 : 2);
            // A dialog's button text is tried first, so a line that matches a button is never sent
            // as a share call.
            if (lastDialog != null && lastDialog.isShowing() && press(lastDialog, line)) {
                System.out.println("> pressed " + line);
            } else if (engine) {
                engineCall(activity, call);
            } else {
                System.out.println("> tweet(\"" + call[0] + "\", true, \"" + (call.length > 1 ? call[1] : "") + "\")");
                // A missing argument is sent as empty.
                activity.tweet(call[0], true, call.length > 1 ? call[1] : "");
            }
            // Posted work runs before anything below looks for what this line caused.
            shadowOf(Looper.getMainLooper()).idle();
            // Only showBanner and hideBanner end in "Banner", so the banners are printed only
            // after those.
            if (engine && call[0].endsWith("Banner")) {
                printRootViews(activity);
            }

            // Drains every activity started by this line. A chooser's wrapped intent is printed
            // under it.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                printIntent("Started activity: ", started);
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
                if (inner != null) {
                    printIntent("  sharing: ", inner);
                }
            }
            playVideos(activity.getWindow().getDecorView());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Each dialog is announced once: lastDialog remembers it, and only a showing one
            // counts.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                ShadowAlertDialog shadow = shadowOf(dialog);
                System.out.println("Dialog shown: " + shadow.getTitle() + ": " + shadow.getMessage());
            }
        }
        // At end of input, the activity is taken down through the full lifecycle.
        controller.pause().stop().destroy();
    }

    private static long uptimeMillis() throws IOException {
        // The first field of /proc/uptime is seconds since boot, e.g. "12345.67" gives 12345670
        // ms.
        return (long) (Double.parseDouble(new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0]) * 1000);
    }

    /** The app's clock is brought up to this machine's time since boot, as on a device. */
    private static void syncClock(long uptime) {
        // The clock only moves forward: a stamp at or behind the app's clock changes nothing. For
        // example, uptime 98000 against 95000 elapsed moves the clock ahead 3000 ms.
        long behind = uptime - SystemClock.elapsedRealtime();
        if (behind > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
        }
    }

    /** The player's answer: presses the dialog's button that bears this text, if any. */
    private static boolean press(AlertDialog dialog, String text) {
        // Buttons are tried in this order, and the first visible one whose text equals the line is
        // pressed.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            // A button the dialog lacks, or one that is hidden, is skipped.
            if (button != null && button.getVisibility() == View.VISIBLE && text.equals(button.getText().toString())) {
                button.performClick();
                return true;
            }
        }
        return false;
    }

    /** The engine's calls on the running activity's managers, made on the main thread. */
    private static void engineCall(GSGameWrapperActivity activity, String[] call) {
        System.out.println("> " + String.join(" ", call));
        // Arguments are parsed as they stand. A number that cannot be parsed throws, and that ends
        // the run.
        switch (call[0]) {
            case "engine:showBanner":
                activity._tweetSheetManager._bannerAdManager.showBanner(Integer.parseInt(call[1]));
                break;
            case "engine:hideBanner":
                activity._tweetSheetManager._bannerAdManager.hideBanner();
                break;
            case "engine:showAd":
                // call[2] is true only when it reads "true", ignoring case.
                activity._tweetSheetManager._fullScreenAdManager.showAd(Integer.parseInt(call[1]), Boolean.parseBoolean(call[2]));
                break;
            case "engine:sceneChange":
                activity.getAnalyticsManager().trackSceneChange(call[1], call[2]);
                break;
            default:
                System.out.println("Unknown engine call: " + call[0]);
        }
    }

    private static void printRootViews(GSPlayerActivity activity) {
        ViewGroup root = activity.findViewById(R.id.rootViewGroup);
        System.out.println("rootViewGroup: " + root.getChildCount() + " view(s)");
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
            // Prints each child's class, a TextView's text, and whether it is aligned at the
            // bottom or the top.
            System.out.println("  " + view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                    + (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0 ? " at the bottom" : rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 ? " at the top" : ""));
        }
    }

    /** Robolectric decodes no media: a video laid over the game is played through at once. */
    private static void playVideos(View decor) {
        // Loops until no video is left, since each completion removes its view.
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
                // The wrapped intent is printed on its own line by the caller, not as an extra.
                if (!Intent.EXTRA_INTENT.equals(key)) {
                    line.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
        }
        System.out.println(line);
    }
}
