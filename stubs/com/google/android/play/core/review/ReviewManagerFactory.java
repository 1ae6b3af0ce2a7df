package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for the Play Store in-app review API: there is no store here, so each flow is logged
 * and completes at once.
 */
public class ReviewManagerFactory {
    private static final String LOG_TAG = "ReviewManager";

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.i(LOG_TAG, "requestReviewFlow");
                // Always succeeds here; the real request can fail.
                return new Task<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i(LOG_TAG, "launchReviewFlow: review flow shown over " + activity.getClass().getSimpleName());
                return new Task<>(null);
            }
        };
    }
}
