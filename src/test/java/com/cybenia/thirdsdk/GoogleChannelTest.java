package com.cybenia.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.testing.Sdk;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/** The Google channel: sign-in buttons on the login, switch and bind screens, the review and the app store. */
@RunWith(RobolectricTestRunner.class)
public class GoogleChannelTest {

    private ExampleGameActivity game;

    @Before
    public void start() {
        GoogleSignIn.testReset();
        Sdk.startServer();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
    }

    @After
    public void stop() {
        GoogleSignIn.testReset();
        LocalServer.stop();
    }

    private LoginActivity loginScreen() {
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(game) != null);
        return Robolectric.buildActivity(LoginActivity.class, Sdk.startedBy(game)).setup().get();
    }

    private static View view(Activity activity, View root, String id) {
        return root.findViewById(ResourceUtil.getResId(activity, "id", id));
    }

    private static long count(String path) {
        return LocalServer.requests().stream().filter(r -> path.equals(r.optString("path"))).count();
    }

    @Test
    public void googleButtonOnTheLoginScreenLogsTheSignedInAccountIn() {
        assertTrue(AldUserSDK.getInstance().mThird instanceof AldGoogleSDK);
        GoogleSignIn.testSetSignedInAccount("g-1001", "id-token-1");
        LoginActivity login = loginScreen();
        View root = login.getWindow().getDecorView();
        View google = view(login, root, "ald_login_account_fast_google");
        assertEquals(View.VISIBLE, google.getVisibility());
        ((CheckBox) view(login, root, "ald_privacy_policy_checkbox")).setChecked(true);
        google.performClick();
        Sdk.waitFor("the login callback", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished")));
        assertTrue(game.callbacks.toString(), game.callbacks.contains("onLoginFinished true uid=" + oauthUser("g-1001")));
        assertTrue(login.isFinishing());
    }

    private static String oauthUser(String openId) {
        for (JSONObject r : LocalServer.requests()) {
            JSONObject req = r.optJSONObject("request");
            if ("user/oauth".equals(r.optString("path")) && openId.equals(req.optString("openid")) && req.optInt("mode") == 3) {
                for (JSONObject a : LocalServer.accounts()) {
                    if ("oauth".equals(a.optString("kind"))) {
                        return a.optString("user_id");
                    }
                }
            }
        }
        return "none";
    }

    @Test
    public void withNoAccountSignedInTheSignInScreenFailsAndNobodyLogsIn() {
        LoginActivity login = loginScreen();
        View root = login.getWindow().getDecorView();
        ((CheckBox) view(login, root, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, root, "ald_login_account_fast_google").performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms", signIn.getPackage());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        Sdk.waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("12500"));
        assertEquals(0, count("user/oauth"));
        assertFalse(login.isFinishing());
        assertFalse(game.callbacks.toString(), game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished")));
    }
}
