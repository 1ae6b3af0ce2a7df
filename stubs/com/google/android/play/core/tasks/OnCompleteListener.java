package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core task API: told when a task completes.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
