package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for the Play Store in-app review API.
 */
public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
