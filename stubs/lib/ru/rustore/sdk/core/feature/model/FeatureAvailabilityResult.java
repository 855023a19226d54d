// Stand-in for the RuStore billing SDK (not on Maven Central): whether purchases are possible (here always Unavailable).
package ru.rustore.sdk.core.feature.model;

import ru.rustore.sdk.core.exception.RuStoreException;

public abstract class FeatureAvailabilityResult {

    private FeatureAvailabilityResult() {
    }

    public static final class Available extends FeatureAvailabilityResult {
        public Available() {
        }

        @Override
        public String toString() {
            return "Available";
        }
    }

    public static final class Unavailable extends FeatureAvailabilityResult {
        private final RuStoreException cause;

        public Unavailable(RuStoreException cause) {
            this.cause = cause;
        }

        public RuStoreException getCause() {
            return cause;
        }

        @Override
        public String toString() {
            return "Unavailable(cause=" + cause + ")";
        }
    }
}
