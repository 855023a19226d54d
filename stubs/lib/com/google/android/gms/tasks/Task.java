// Stand-in for the Google Play services tasks library (not on Maven Central): a task that is already complete when it is handed out.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The result of an operation. In this stand-in every task is created already complete (see {@link Tasks}),
 * so listeners are called at once, on the calling thread, when they are added.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result; throws a RuntimeException wrapping {@link #getException()} if the task failed. */
    public abstract TResult getResult();

    /** The result; throws the failure itself if it is an {@code exceptionType}, else as {@link #getResult()}. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /** The failure, or null if the task succeeded. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The activity only scopes the listener's life in the real library; here the listener is called at once. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
