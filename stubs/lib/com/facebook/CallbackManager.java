// Stand-in for the Facebook SDK (not served by the package registry): the holder a share dialog registers its callback with.
package com.facebook;

/** The share dialog's callbacks are registered on one of these; the stand-in dialog answers them itself. */
public interface CallbackManager {

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
