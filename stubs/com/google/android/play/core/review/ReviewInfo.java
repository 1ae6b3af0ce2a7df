package com.google.android.play.core.review;

/**
 * Stand-in for the Play Store in-app review API: the token of one review flow.
 */
public class ReviewInfo {
}
