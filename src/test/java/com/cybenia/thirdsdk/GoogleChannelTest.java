/*
 * Exercises the Google channel from the example game. A test sets the signed-in account or the
 * sign-in result on GoogleSignIn, then walks the SDK's login, switch-account or bind screen. Each
 * started activity is built from its intent, and views are clicked after being found by resource
 * name. The test then checks the game's callback strings, the toasts and the requests the local
 * server recorded. Helpers take started intents off an activity's list with next(), so each later
 * wait or lookup sees only newer starts. GoogleSignIn, ReviewManager and the SDK session are reset
 * before each test, and the float window is detached after it.
 */
package com.cybenia.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.Extend;
import com.cybenia.testing.Sdk;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.SwitchAccountActivity;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.play.core.review.ReviewManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/** The Google channel: sign-in buttons on the login, switch and bind screens, the review and the app store. */
@RunWith(RobolectricTestRunner.class)
public class GoogleChannelTest {

    /**
     * Set by startGame; tests use these two to drive window focus and to read the game's started
     * intents and callbacks.
     */
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    @Before
    public void start() {
        // SDK singletons outlive a test when the sandbox is reused: start each one logged out.
        GoogleSignIn.testReset();
        // ReviewManager keeps a count of launched flows that two tests compare with exact numbers.
        ReviewManager.testReset();
        // Clears the session and login flags before the server starts, so the game starts logged
        // out.
        Sdk.logOut();
        Sdk.startServer();
    }

    @After
    public void stop() {
        // The switch test puts the float window into the window manager; detaching it keeps the
        // next test's view search from finding a stale button.
        FloatingButtonImpl.getInstance().detachFloatWindow();
        GoogleSignIn.testReset();
        LocalServer.stop();
    }

    private void startGame() {
        // setup runs the full create-to-resume lifecycle, during which the game inits the SDK and
        // asks it to log in.
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
    }

    private LoginActivity loginScreen() {
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(game) != null);
        // next() removes the intent, so a later loginScreen call waits for a new start instead of
        // reusing this one.
        return Robolectric.buildActivity(LoginActivity.class, next(game)).setup().get();
    }

    /** The activity that the given one started last, taken off its list. */
    private static Intent next(Activity activity) {
        // Unlike Sdk.startedBy, this removes the intent, and it gives null when nothing more was
        // started, which the review tests assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View view(Activity activity, String id) {
        // Ids are resolved by name at run time through ResourceUtil, searching the whole window's
        // decor view.
        return activity.getWindow().getDecorView().findViewById(ResourceUtil.getResId(activity, "id", id));
    }

    private static long count(String path) {
        // Counts every recorded request on the path, across all logins in the test.
        return LocalServer.requests().stream().filter(r -> path.equals(r.optString("path"))).count();
    }

    /** The server's user id of the one account that a third-party login made. */
    private static String googleUser() {
        // Collapses to the single matching id, to "several" when two or more match, and to "none"
        // when none does, so a uid comparison fails with a readable value. Example: a guest
        // account plus one oauth account with id u7 gives "u7".
        return LocalServer.accounts().stream().filter(a -> "oauth".equals(a.optString("kind")))
                .map(a -> a.optString("user_id")).reduce((a, b) -> "several").orElse("none");
    }

    /** The last request on the path. */
    private static JSONObject request(String path) {
        // reduce keeps the last match; get() throws when no request was made on the path.
        return LocalServer.requests().stream().filter(r -> path.equals(r.optString("path")))
                .reduce((a, b) -> b).get().optJSONObject("request");
    }

    private void waitForLogin() {
        // Any onLoginFinished already in the list satisfies this wait, so tests that wait for a
        // later login clear the callbacks first.
        Sdk.waitFor("the login callback", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished")));
    }

    /** The game logs in as a guest from the main login screen. */
    private String guestLogin() {
        LoginActivity login = loginScreen();
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        // The guest button is clicked only after the privacy policy box is ticked on the line
        // above.
        view(login, "ald_login_account_fast_guest").performClick();
        waitForLogin();
        // The session id as a string is what the bind test later expects as the bind request's
        // user_id.
        return String.valueOf(AldUserInitData.getInstance().mSession.sessionId);
    }

    @Test
    public void googleButtonOnTheLoginScreenLogsTheSignedInAccountIn() {
        // Set before the game starts, so the Google channel already finds a signed-in account when
        // the login screen opens.
        GoogleSignIn.testSetSignedInAccount("g-1001", "id-token-1");
        startGame();
        // The SDK picked the Google SDK as its third-party channel during init.
        assertTrue(AldUserSDK.getInstance().mThird instanceof AldGoogleSDK);
        LoginActivity login = loginScreen();
        View google = view(login, "ald_login_account_fast_google");
        assertEquals(View.VISIBLE, google.getVisibility());
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        google.performClick();
        waitForLogin();
        assertTrue(game.callbacks.toString(), game.callbacks.contains("onLoginFinished true uid=" + googleUser()));
        assertEquals("g-1001", request("user/oauth").optString("openid"));
        assertEquals(3, request("user/oauth").optInt("mode"));
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());
        // The next login asks the channel whether Google is still signed in and logs in again.
        game.callbacks.clear();
        AldGameManger.getInstance().login(game);
        // Consumes the login screen's intent; the still signed-in Google account logs in without a
        // click.
        loginScreen();
        waitForLogin();
        assertEquals("onLoginFinished true uid=" + googleUser(), game.callbacks.get(0));
        // Two oauth requests in all, one per login.
        assertEquals(2, count("user/oauth"));
    }

    @Test
    public void signInScreenAnswersWithAnAccountOrFailsWithNoLogin() {
        startGame();
        LoginActivity login = loginScreen();
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        View google = view(login, "ald_login_account_fast_google");
        // No account is signed in: the sign-in screen opens and answers with its failure.
        google.performClick();
        // With no account signed in, the click started the sign-in screen for a result instead of
        // logging in.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms", signIn.getPackage());
        // Delivers the cancelled result to the login screen's onActivityResult, as the sign-in
        // screen would.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        Sdk.waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The failure toast is expected to contain 12500; passing the text as the message shows it
        // if the assertion fails.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("12500"));
        assertEquals(0, count("user/oauth"));
        // A failed sign-in leaves the login screen open for a retry.
        assertFalse(login.isFinishing());
        // Tried again, the sign-in screen answers with an account, which logs in.
        google.performClick();
        signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Set after the intent was taken but before the result arrives, so it is what the channel
        // reads while handling this result.
        GoogleSignIn.testSetSignInResult("g-2002", "id-token-2");
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        waitForLogin();
        assertEquals("onLoginFinished true uid=" + googleUser(), game.callbacks.get(game.callbacks.size() - 1));
    }

    @Test
    public void googleButtonOnTheSwitchScreenSwitchesToTheGoogleAccount() {
        startGame();
        String guest = guestLogin();
        // Giving the game window focus is what brings up the float window that the next lines
        // search.
        controller.windowFocusChanged(true);
        WindowManager wm = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        // The switch button lives in the float window rather than in an activity, so it is
        // searched among every view the shadow window manager holds; get() throws if none has it.
        int switchId = ResourceUtil.getResId(game, "id", "ald_float_switch_accout");
        ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().map(v -> (View) v.findViewById(switchId))
                .filter(v -> v != null).findFirst().get().performClick();
        // Taken off the list so the switch screen is built from exactly this intent.
        Intent next = next(game);
        assertEquals(SwitchAccountActivity.class.getName(), next.getComponent().getClassName());
        SwitchAccountActivity change = Robolectric.buildActivity(SwitchAccountActivity.class, next).setup().get();
        // Set only now, so the guest login above was not a Google one.
        GoogleSignIn.testSetSignedInAccount("g-3003", "id-token-3");
        ((CheckBox) view(change, "ald_switch_account_check")).setChecked(true);
        view(change, "ald_switch_account_google").performClick();
        // Switching accounts first reports onLogout to the game, then the new login.
        Sdk.waitFor("the logout callback", () -> game.callbacks.contains("onLogout"));
        assertTrue(change.isFinishing());
        String google = googleUser();
        // The Google login made a different user from the guest.
        assertFalse(guest.equals(google));
        assertEquals("onLoginFinished true uid=" + google, game.callbacks.get(game.callbacks.size() - 1));
    }

    @Test
    public void googleButtonOnTheBindScreenBindsTheAccountToTheUser() {
        startGame();
        String guest = guestLogin();
        // bindAccount takes no activity, yet the bind screen's intent appears on the game's
        // started list.
        AldGameManger.getInstance().bindAccount();
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class, next(game)).setup().get();
        // The screen's own bind-list requests must have reached the server before the Google
        // button is clicked.
        Sdk.waitFor("the bind list", () -> count("user/get_binds") >= 2);
        GoogleSignIn.testSetSignedInAccount("g-4004", "id-token-4");
        ((CheckBox) view(bind, "ald_user_bind_check")).setChecked(true);
        View google = view(bind, "ald_user_google_bind");
        google.performClick();
        // The button turns disabled once Google shows as bound; that is the signal that the bind
        // has finished.
        Sdk.waitFor("the new bind list", () -> !google.isEnabled());
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) view(bind, "ald_user_google_bind_txt")).getText().toString().endsWith("）"));
        JSONObject request = request("user/bind_oauth");
        // The bind goes to the logged-in guest, whose session id string guestLogin returned.
        assertEquals(guest, request.optString("user_id"));
        assertEquals("g-4004", request.optString("openid"));
        assertEquals(3, request.optInt("mode"));
    }

    @Test
    public void aGoogleAccountBoundToAnotherUserIsRefused() {
        GoogleSignIn.testSetSignedInAccount("g-5005", "id-token-5");
        startGame();
        LoginActivity login = loginScreen();
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_login_account_fast_google").performClick();
        waitForLogin();
        // Reset so the guest login below is not taken over by the still signed-in Google account.
        GoogleSignIn.testReset();
        // Cleared so waitForLogin below waits for the guest's login, not the earlier Google one.
        game.callbacks.clear();
        // The player logs out, picks another login and plays as a guest, who then tries to bind
        // the Google account that already has its own user.
        AldGameManger.getInstance().logout(game);
        LoginActivity again = loginScreen();
        // Leaves the default view for the other login options, where the guest button is.
        view(again, "ald_toher_login").performClick();
        ((CheckBox) view(again, "ald_privacy_policy_checkbox")).setChecked(true);
        view(again, "ald_login_account_fast_guest").performClick();
        // The guest login replaces the Google user, so the game first gets onLogout.
        Sdk.waitFor("the switch", () -> game.callbacks.contains("onLogout"));
        waitForLogin();
        AldGameManger.getInstance().bindAccount();
        AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class, next(game)).setup().get();
        // Signs in again with the account that already got its own server user from the first
        // login.
        GoogleSignIn.testSetSignedInAccount("g-5005", "id-token-5");
        ((CheckBox) view(bind, "ald_user_bind_check")).setChecked(true);
        view(bind, "ald_user_google_bind").performClick();
        Sdk.waitFor("the refusal", () -> "This account is already bound to another user".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bind leaves the button enabled for another try.
        assertTrue(view(bind, "ald_user_google_bind").isEnabled());
    }

    @Test
    public void reviewOpensThePlayReviewFlow() {
        startGame();
        loginScreen();
        // Without show_appraise in the init answer, this goes straight to the platform review
        // flow.
        AldGameManger.getInstance().launchReviewFlow(game);
        assertEquals(1, ReviewManager.testLaunchedFlowCount());
        // No activity was started alongside the flow.
        assertNull(next(game));
    }

    @Test
    public void starScreenOpensOnceAWeekAndFourStarsOpenTheStore() throws Exception {
        // Set in the server's init data before the game starts, so this game's init answer carries
        // show_appraise 1.
        LocalServer.initData("1001").getJSONObject("cfg").put("show_appraise", 1);
        startGame();
        loginScreen();
        AldGameManger.getInstance().launchReviewFlow(game);
        Intent next = next(game);
        assertEquals(AldReview.class.getName(), next.getComponent().getClassName());
        // A second call in the same run starts nothing: neither the star screen nor the platform
        // flow.
        AldGameManger.getInstance().launchReviewFlow(game);
        assertNull(next(game));
        assertEquals(0, ReviewManager.testLaunchedFlowCount());
        AldReview review = Robolectric.buildActivity(AldReview.class, next).setup().get();
        // Four stars are expected to send the player to the store on submit.
        view(review, "ald_review_star4").performClick();
        view(review, "ald_review_submit").performClick();
        assertStore(next(review));
        assertTrue(review.isFinishing());
    }

    @Test
    public void appStoreCallOpensTheGamesStorePage() {
        startGame();
        loginScreen();
        List<String> results = new ArrayList<>();
        // Function 105 opens the store; results is checked without waiting, so the callback must
        // fire before the call returns.
        Extend.getInstance().callFunctionWithParamsCallBack(game, 105, new ExtendCallBack() {
            public void onSuccess() { results.add("success"); }
            public void onFailed() { results.add("failed"); }
        });
        assertStore(next(game));
        assertEquals(List.of("success"), results);
    }

    private static void assertStore(Intent store) {
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store details page for the app's package id, opened in the Play Store's package.
        assertEquals("market://details?id=com.cybenia.sdk", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
