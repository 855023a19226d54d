// Stand-in for the RuStore billing SDK (not on Maven Central): called with the result of a task that succeeded.
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
