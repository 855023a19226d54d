// Stand-in for the Unity player (host engine, not on Maven Central; compile-only): a plain Activity, there is no Unity engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
