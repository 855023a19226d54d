// Stand-in for the RuStore billing SDK (not on Maven Central): a task that is already complete (succeeded or failed); listeners are called at once when added.
package ru.rustore.sdk.core.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Throwable failure;

    private Task(TResult result, Throwable failure) {
        this.result = result;
        this.failure = failure;
    }

    /** A task that has succeeded with {@code result}. */
    public static <TResult> Task<TResult> succeeded(TResult result) {
        return new Task<>(result, null);
    }

    /** A task that has failed with {@code failure}. */
    public static <TResult> Task<TResult> failed(Throwable failure) {
        return new Task<>(null, failure);
    }

    /** Calls the listener at once if the task succeeded. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (failure == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    /** Calls the listener at once if the task failed. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }

    @Override
    public String toString() {
        return failure == null ? "Task{success: " + result + "}" : "Task{failure: " + failure + "}";
    }
}
