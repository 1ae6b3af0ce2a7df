package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core task API: a task that has already completed successfully when it is
 * handed out, so its listeners run at once.
 */
public class Task<TResult> {
    private final TResult _result;

    public Task(TResult result) {
        _result = result;
    }

    public boolean isSuccessful() {
        // Always true; real tasks can fail.
        return true;
    }

    public TResult getResult() {
        return _result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
