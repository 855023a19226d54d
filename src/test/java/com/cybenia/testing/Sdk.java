package com.cybenia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import app.sdk.util.ConfigReader;
import localserver.LocalServer;

/** Test helpers: the local server on the port that the SDK's own config names, and waiting on the main looper. */
public final class Sdk {

    private Sdk() {
    }

    /**
     * Starts the local server on the port of SDK_URL; when another build holds that port, on a
     * free one that SDK_URL is then pointed at.
     */
    public static void startServer() {
        String url = ConfigReader.readConfig(RuntimeEnvironment.getApplication(), ConfigKey.SDK_URL, "");
        try {
            LocalServer.start(URI.create(url).getPort());
        } catch (IllegalStateException busy) {
            LocalServer.start(0);
            ConfigReader.updateServerConfig(ConfigKey.SDK_URL, LocalServer.baseUrl());
            // ApiSpace read SDK_URL once, when the application started.
            com.cybenia.sdk.ApiSpace.apiUrl = LocalServer.baseUrl();
        }
    }

    /**
     * The SDK's singletons outlive a test in one test class's JVM: this starts the next test
     * logged out, as a fresh start of the game.
     */
    public static void logOut() {
        AldUserInitData.getInstance().mSession = AldTempData.getInstance().user = SessionManager.getInstance().session = null;
        AldTempData t = AldTempData.getInstance();
        t.isLogin = t.isLogout = t.isSwitchAccountLogin = t.isSwitchAccountLoginSuccess = t.isSwitchThirdAccount = false;
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, or null. */
    public static Intent startedBy(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }
}
