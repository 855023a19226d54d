// Stand-in for the flayone OAID helper (coordinates unknown, not on Maven Central): answers that OAID is not supported.
package com.flayone.oaid;

import android.content.Context;

public final class MyOAID {
    private MyOAID() {
    }

    /** False: no OAID provider is present here. */
    public static boolean isSupportOAID(Context context) {
        return false;
    }

    /** There is no OAID here: the callback gets the empty string at once. */
    public static void getOAID(Context context, ResultCallBack callBack) {
        callBack.onResult("");
    }
}
