// Stand-in for the Unity player (host engine, not on Maven Central; compile-only): messages to the game are only logged, there is no Unity engine.
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    private UnityPlayer() {
    }

    /** There is no Unity scene to receive the message; it is logged and dropped. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", "no Unity engine; dropped message " + gameObject + "." + methodName + "(" + message + ")");
    }
}
