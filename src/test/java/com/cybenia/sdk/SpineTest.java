package com.cybenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.testing.Sdk;
import com.cybenia.user.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import localserver.LocalServer;

/** The example game starts the SDK: application bootstrap, init against the local server, activation, login screen. */
@RunWith(RobolectricTestRunner.class)
public class SpineTest {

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
        assertTrue(RuntimeEnvironment.getApplication() instanceof AldApplication);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity activity = game.get();
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        assertEquals(Collections.singletonList("onInitFinished true"), activity.callbacks);
        assertTrue(InitResultInfo.getInstance().showFloatView);
        assertEquals(1, LocalServer.activations().size());
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(activity) != null);
        assertEquals(LoginActivity.class.getName(), Sdk.startedBy(activity).getComponent().getClassName());
    }
}
