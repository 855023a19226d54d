// Stand-in for Google Play services common (not on Maven Central): answers that Play services are missing unless a test says otherwise.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private static volatile boolean testServicesAvailable = false;

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** {@link ConnectionResult#SERVICE_MISSING}: there are no Play services here (unless a test set them present). */
    public int isGooglePlayServicesAvailable(Context context) {
        return testServicesAvailable ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /**
     * TEST-ONLY hook: lets a test's own call make Play services count as present (answer SUCCESS).
     * Nothing in the SDK's main code calls this.
     */
    public static void testSetServicesAvailable(boolean available) {
        testServicesAvailable = available;
    }
}
