// Stand-in for the Facebook SDK (not served by the package registry): the holder a share dialog registers its callback with.
package com.facebook;

import android.content.Intent;

/** The share dialog's callbacks are registered on one of these; the stand-in dialog answers them itself. */
public interface CallbackManager {

    /** Hands an activity result to the registered callbacks; the stand-in dialog has answered already, so none is waiting. */
    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
