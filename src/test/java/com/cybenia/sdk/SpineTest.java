/*
 * Drives the SDK's startup path end to end under Robolectric, against a local server that is
 * started before each test and stopped after it. Each test builds the example game activity or an
 * SDK screen, then pumps the main looper with Sdk.waitFor until answers that arrive from other
 * threads have been handled. Results come from the game's recorded callback strings, the server's
 * recorded activations, a shared preferences counter and the intents an activity has started, so
 * no test clicks through any screen.
 */
package com.cybenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.testing.Sdk;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.view.activity.AldSplashActivity;
import com.cybenia.user.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sdk.util.Prefs;

import localserver.LocalServer;

/** The example game starts the SDK: application bootstrap, init against the local server, activation, login screen. */
@RunWith(RobolectricTestRunner.class)
public class SpineTest {

    /**
     * Built in the tests that need it; the second test drives newIntent, pause, stop and destroy
     * through it.
     */
    private ActivityController<ExampleGameActivity> game;

    @Before
    public void startServer() {
        Sdk.startServer();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void gameStartInitsTheSdkAndOpensTheLoginScreen() {
        // Robolectric instantiates the application class named in the manifest, so this checks
        // that the SDK's application bootstrap is in place before any activity exists.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AldSPApplication);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity activity = game.get();
        // isInit flips only once the init answer has been handled on the main looper; without this
        // wait the callback list below would still be empty.
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        // Exactly one callback so far: init succeeded, and no login result has reached the game
        // yet.
        assertEquals(Collections.singletonList("onInitFinished true"), activity.callbacks);
        assertTrue(InitResultInfo.getInstance().showFloatView);
        // One activation request reached the server during this single game start.
        assertEquals(1, LocalServer.activations().size());
        // startedBy only peeks, so the intent stays on the started list for the next line to read.
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(activity) != null);
        assertEquals(LoginActivity.class.getName(), Sdk.startedBy(activity).getComponent().getClassName());
    }

    @Test
    public void lifecycleIsForwardedToTheChannel() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        // A deep link that arrives while the game runs; the test expects getIntent to return this
        // very object afterwards.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("game://back?from=web"));
        game.newIntent(back);
        assertSame(back, game.get().getIntent());
        // Read before teardown so the check is relative to the stored value. Example: 3 before, 4
        // after destroy.
        int opens = Prefs.getInt2(game.get(), "ald_sdk_first_open");
        game.pause().stop().destroy();
        assertEquals(opens + 1, Prefs.getInt2(game.get(), "ald_sdk_first_open"));
    }

    @Test
    public void googleFacadeHandsTheGamesCallbackOn() {
        // A bare platform activity rather than the example game, so the facade's init is the only
        // init call made here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> inits = new ArrayList<>();
        GoogleGameManger.getInstance().init(activity, new GoogleGameManger.SDKCallback() {
            public void onInitFinished(boolean ok) { inits.add(ok); }
            public void onLoginFinished(boolean ok, AldUserData user) { }
            public void onLogout() { }
            public void onExit(boolean ok) { }
            public void onPayFinished(boolean ok, OrderInfo order) { }
        });
        // No waitFor comes before this check, so the facade must have delivered exactly one true
        // before init returned.
        assertEquals(Collections.singletonList(true), inits);
    }

    @Test
    public void splashStartsTheGameActivityThatTheManifestNames() {
        Application app = RuntimeEnvironment.getApplication();
        // Metadata is written into the package manager's own record of the app, and it has to be
        // there before the splash is created.
        ApplicationInfo info = Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("ALD_GAME_MAIN_ACTIVITY", ExampleGameActivity.class.getName());
        // Only create() runs, so starting the game activity and finishing itself both have to
        // happen in the splash's onCreate.
        AldSplashActivity splash = Robolectric.buildActivity(AldSplashActivity.class).create().get();
        assertEquals(ExampleGameActivity.class.getName(), Sdk.startedBy(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
