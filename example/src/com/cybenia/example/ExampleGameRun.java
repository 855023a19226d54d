/*
 * Starts the local server, launches the example game under Robolectric, waits for the SDK init and
 * prints the init data, then waits until Sdk.startedBy reports an Activity started by the game,
 * builds that screen from the captured intent and prints its visible texts. The server is stopped
 * in finally, so it goes down even when a wait fails.
 */
package com.cybenia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.testing.Sdk;
import com.cybenia.user.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;

/**
 * Runs the example game under Robolectric against the local server: the game starts, the SDK
 * inits with the server's data, and login() opens the SDK's login screen, whose texts are printed.
 * Start it with: mvn -B -pl sdk -am test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() {
        Sdk.startServer();
        try {
            // setup() runs create, start and resume, so the game's onCreate calls init here and
            // login follows from the init callback.
            ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            Sdk.waitFor("the SDK init", () -> ApiSpace.getInstance().isInit);
            InitResultInfo info = InitResultInfo.getInstance();
            System.out.println("[example] init data from " + LocalServer.baseUrl() + ": float button "
                    + info.showFloatView + ", customer service " + info.showFloatKFView + ", sandbox " + info.sandBoxMode);
            Sdk.waitFor("the login screen", () -> Sdk.startedBy(game.get()) != null);
            // Takes the started intent from the shadow's queue, so the login screen can be built
            // from it.
            Intent login = shadowOf(game.get()).getNextStartedActivity();
            System.out.println("[example] login() opened " + login.getComponent().getClassName());
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            printTexts(screen.getWindow().getDecorView());
            game.pause().stop().destroy();
        } finally {
            LocalServer.stop();
        }
    }

    /**
     * Depth first: a shown TextView with text is printed before its children, and Buttons and
     * EditTexts print too as TextView subclasses.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("[example]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
