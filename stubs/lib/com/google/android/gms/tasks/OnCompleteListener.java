// Stand-in for the Google Play services tasks library (not on Maven Central): the listener a completed Task calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
