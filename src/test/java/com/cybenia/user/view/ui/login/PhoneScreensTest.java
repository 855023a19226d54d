/*
 * Drives the phone login and phone register screens under Robolectric, with a local server started
 * before each test and stopped after it. The test builds the example game activity and waits for
 * the SDK's init answer and for the login activity the game starts. It then builds that activity
 * from the captured intent and clicks its views by resource name. Each step is checked by the
 * latest toast, and a request count taken midway shows that the final login never reaches the
 * local server.
 */
package com.cybenia.user.view.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.testing.Sdk;
import com.cybenia.user.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/** Phone login and phone register, reached from the main login screen that the game's login() opens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

    @Before
    public void startServer() {
        Sdk.startServer();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Views are found by resource name through ResourceUtil, not by R fields. A name that finds no
     * view fails the test with that name, instead of failing later with a NullPointerException.
     */
    private static <V extends View> V view(Activity a, String name) {
        V v = a.findViewById(ResourceUtil.getResId(a, "id", name));
        if (v == null) {
            throw new AssertionError("no view " + name);
        }
        return v;
    }

    /**
     * Expected toast texts come from the same string resources the screens use, so the assertions
     * do not depend on the wording.
     */
    private static String string(Activity a, String name) {
        return a.getString(ResourceUtil.getResId(a, "string", name));
    }

    @Test
    public void phoneViewsCheckTheNumberAndCodeBeforeAnyRequest() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(game) != null);
        // The test takes the intent that the game started and builds LoginActivity from it, so the
        // activity gets the same extras the game gave it.
        Intent start = Shadows.shadowOf(game).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();

        view(login, "ald_login_account_fast_phone").performClick();
        EditText phone = view(login, "gowan_login_phone_number");
        EditText code = view(login, "gowan_login_phone_code");

        // With the number field still empty, the get-code button is refused with the empty-number
        // toast.
        view(login, "gowan_login_phone_get_code").performClick();
        assertEquals(string(login, "ald_phone_num_cant_empty"), ShadowToast.getTextOfLatestToast());
        // 138001380001 has twelve digits and is refused as malformed, while the eleven-digit
        // 13800138000 below passes on to the code check.
        phone.setText("138001380001");
        view(login, "gowan_login_phone_get_code").performClick();
        assertEquals(string(login, "ald_phone_num_format_error"), ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        view(login, "gowan_login_phone_game_login").performClick();
        assertEquals(string(login, "ald_phone_code_cant_empty"), ShadowToast.getTextOfLatestToast());

        // Phone register, from the phone login screen's link, checks the code the same way.
        view(login, "gowan_login_phone_phone_register").performClick();
        ((EditText) view(login, "gowan_register_phone_number")).setText("13800138000");
        view(login, "gowan_register_phone_register").performClick();
        assertEquals(string(login, "ald_phone_code_cant_empty"), ShadowToast.getTextOfLatestToast());
        // The local server's request count is taken here, so the last assertion can show that the
        // well-formed login added no request.
        int requests = LocalServer.requests().size();

        // Well-formed input goes on to the game-center call, whose address is a hidden string:
        // the request never reaches a server, and the loading dialog closes on the network error.
        view(login, "gowan_register_phone_login").performClick();
        // The register screen's login link leads back to phone login, whose code field is the one
        // held since the start of the test.
        code.setText("123456");
        view(login, "gowan_login_phone_game_login").performClick();
        // The latest dialog, taken right after the click, is the loading dialog, and it must
        // already be showing before the request fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Sdk.waitFor("the failed request", () -> !loading.isShowing());
        assertEquals(string(login, "ald_network_error_try"), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, LocalServer.requests().size());
        // game.callbacks holds one entry at the end, so the failed login did not add a second one.
        assertEquals(1, game.callbacks.size());
    }
}
