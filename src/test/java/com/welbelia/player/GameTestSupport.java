/*
 * Base for the tests: builds the launcher activity with Robolectric's full setup, passes share
 * calls with showView true, and runs the main looper after each so posted work is done before the
 * asserts. It also answers the consent dialog and gathers log messages and the video view.
 * controller and activity stay null until start() is called.
 */
package com.welbelia.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the launcher activity as the program does, and hands it the game's share calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    protected ActivityController<GSGameWrapperActivity> controller;
    protected GSGameWrapperActivity activity;

    protected GSGameWrapperActivity start() {
        controller = Robolectric.buildActivity(GSGameWrapperActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected void tweet(String message, String argument) {
        activity.tweet(message, true, argument);
        idle();
    }

    protected static void idle() {
        // Runs the main looper's tasks that are due now; tasks posted with a delay wait until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for consent as the game does and gives the player's answer. */
    protected void answerConsent(int button) {
        // Expects "gs:requestConsent" to show an AlertDialog; if none is shown, the dialog is null
        // and the click throws.
        tweet("gs:requestConsent", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    protected void allowAds() {
        answerConsent(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Messages for one tag in the order logged, or an empty list when the tag has none.
     */
    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
    }

    /** The video laid over the game, if any. */
    protected static VideoView findVideo(View view) {
        // Depth-first search that returns the first VideoView in child order, or null if the tree
        // has none.
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = findVideo(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
