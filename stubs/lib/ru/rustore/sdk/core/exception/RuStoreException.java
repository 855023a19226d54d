// Stand-in for the RuStore billing SDK (not on Maven Central): the failure RuStore reports (here: RuStore is not installed).
package ru.rustore.sdk.core.exception;

public class RuStoreException extends RuntimeException {
    public RuStoreException(String message) {
        super(message);
    }
}
