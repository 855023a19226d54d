// Stand-in for the RuStore billing SDK (not on Maven Central): called with the failure of a task that failed.
package ru.rustore.sdk.core.tasks;

public interface OnFailureListener {
    void onFailure(Throwable throwable);
}
