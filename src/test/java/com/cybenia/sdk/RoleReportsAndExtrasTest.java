/*
 * Drives the example game against the local server to check role reports, event tracking in
 * analytics and the AppsFlyer log, ad views that load nothing, the avatar picker, the good-comment
 * popup's flows and the OAID lookup. The helpers start the game, log in as a guest through the
 * real login screen and return the uid parsed from the game's callback, and of() keeps only the
 * server records for that uid. The server starts and analytics events are cleared before each
 * test; after it the game is destroyed and the server stopped.
 */
package com.cybenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.MainModule;
import com.cybenia.common.module.personal_popup.GoodCommentDialog;
import com.cybenia.common.module.personal_popup.GoodCommentView;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.modules.adrevenue.adapter.AdRevenueView;
import com.cybenia.modules.adrevenue.adapter.OnAdRevenueListener;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.testing.Sdk;
import com.cybenia.user.view.activity.CameraAndPhotoSelector;
import com.cybenia.user.view.activity.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.sdk.util.ConfigReader;
import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/** Role reports, event tracking, ad views, the avatar picker, the good-comment popup and OAID, from the example game. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportsAndExtrasTest {

    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    @Before
    public void startServer() {
        Sdk.startServer();
        FirebaseAnalytics.testClearLoggedEvents();
    }

    /** The game quits, which ends the SDK session, so the next test starts logged out. */
    @After
    public void stopServer() {
        // JUnit builds a new test object for each test, so the controller is still null in a test
        // that never starts the game, such as the OAID check.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    private void startGame() {
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
    }

    /** Starts the game, logs in as a guest on the SDK's login screen and returns the server's user id. */
    private int startAndLogIn() throws Exception {
        startGame();
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(game) != null
                && LoginActivity.class.getName().equals(Sdk.startedBy(game).getComponent().getClassName()));
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(ResourceUtil.getResId(login, "id", "ald_privacy_policy_checkbox"))).setChecked(true);
        login.findViewById(ResourceUtil.getResId(login, "id", "ald_login_account_fast_guest")).performClick();
        Sdk.waitFor("onLoginFinished", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished true uid=")));
        String done = game.callbacks.stream().filter(c -> c.startsWith("onLoginFinished true uid=")).findFirst().get();
        // The uid is the number after the fixed prefix of the first successful onLoginFinished
        // entry, e.g. an entry ending in uid=1001 gives 1001.
        return Integer.parseInt(done.substring("onLoginFinished true uid=".length()));
    }

    /** The server's records of this user (other builds may use the same server port). */
    private static List<JSONObject> of(int uid, List<JSONObject> records) {
        // optInt gives 0 for a record without user_id, so such records drop out unless the uid
        // itself is 0.
        return records.stream().filter(r -> r.optInt("user_id") == uid).collect(Collectors.toList());
    }

    private static RoleData role(String level) {
        RoleData role = new RoleData();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        role.setVipLevel("0");
        role.setBalance("0");
        return role;
    }

    private static List<String> firebase() {
        return FirebaseAnalytics.testLoggedEvents().stream().map(e -> e.name).collect(Collectors.toList());
    }

    /** How many times AppsFlyer answered the tracker's logEvent for this event name. */
    private static long appsFlyerAnswers(String event) {
        // Counts log lines from the AppsFlyer request listener for this event name; each line
        // counts as one answer, whatever its result.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("AppsFlyerRequestListener:" + event + " --> ")).count();
    }

    @Test
    public void roleReportsAreRecordedForTheLoggedInUser() throws Exception {
        int uid = startAndLogIn();
        AldGameManger.getInstance().roleCreate(game, role("1"));
        AldGameManger.getInstance().roleLevelUp(game, role("2"));
        // Two facade calls give three server reports, and the expected list keeps the server's
        // order: the level 1 login comes after the level 2 report.
        Sdk.waitFor("three role reports", () -> of(uid, LocalServer.roleEvents()).size() == 3);
        List<String> events = new ArrayList<>();
        for (JSONObject e : of(uid, LocalServer.roleEvents())) {
            events.add(e.getString("event") + " " + e.getString("role_level"));
        }
        assertEquals(Arrays.asList("add 1", "level 2", "login 1"), events);
        // Analytics logs sign_up, login and level_up for the same two calls.
        assertEquals(Arrays.asList("sign_up", "login", "level_up"), firebase());
        // AppsFlyer answers arrive asynchronously, so the test waits for one answer for the
        // created role and one for the role login.
        Sdk.waitFor("AppsFlyer's answers", () -> appsFlyerAnswers("createdRole") == 1 && appsFlyerAnswers("loginRole") == 1);
    }

    @Test
    public void trackedEventsReachBothTrackersOncePerInstallUnlessRepeated() {
        startGame();
        // Each event is tracked twice: tutorial_done, passed false, is logged once, while level_5,
        // passed true, is logged both times in both trackers.
        for (int i = 0; i < 2; i++) {
            AldGameManger.getInstance().trackEvent(game, "tutorial_done", "1", false);
            AldGameManger.getInstance().trackEvent(game, "level_5", "5", true);
        }
        assertEquals(Arrays.asList("tutorial_done", "level_5", "level_5"), firebase());
        // The event's value is stored under a parameter named after the event itself, here
        // tutorial_done=1.
        assertEquals("1", FirebaseAnalytics.testLoggedEvents().get(0).params.getString("tutorial_done"));
        Sdk.waitFor("AppsFlyer's answers", () -> appsFlyerAnswers("level_5") == 2);
        assertEquals(1, appsFlyerAnswers("tutorial_done"));
    }

    /** Loads a view made by the given facade call and returns what the game's listener heard. */
    private List<String> load(java.util.function.BiFunction<Activity, OnAdRevenueListener, AdRevenueView> create) {
        List<String> heard = new ArrayList<>();
        // Each listener callback is recorded as a string, with code and message for load failures
        // and only the message for show failures; the view must report not ready after its load.
        AdRevenueView view = create.apply(game, new OnAdRevenueListener() {
            public void onAdLoadFailed(String code, String msg) { heard.add("onAdLoadFailed " + code + " " + msg); }
            public void onAdLoadedSuccess() { heard.add("onAdLoadedSuccess"); }
            public void onAdShow() { heard.add("onAdShow"); }
            public void onAdShowClosed(boolean reward) { heard.add("onAdShowClosed"); }
            public void onAdShowFailed(String code, String msg) { heard.add("onAdShowFailed " + msg); }
        });
        view.load(game);
        assertTrue(!view.isReady());
        return heard;
    }

    @Test
    public void adViewsTellTheGameThatNoAdLoaded() {
        startGame();
        AldGameManger sdk = AldGameManger.getInstance();
        // Reward, interstitial and splash views are each expected to give one no-fill failure with
        // code -1.
        List<String> noFill = Arrays.asList("onAdLoadFailed -1 no fill");
        assertEquals(noFill, load(sdk::createRewardAdView));
        assertEquals(noFill, load(sdk::createInterstitialAdView));
        assertEquals(noFill, load(sdk::createSplashAdView));
    }

    @Test
    public void withAdRevenueOffTheEmptyModuleAnswers() {
        startGame();
        // With ENABLE_ADREVENUE off, re-initialising MainModule puts in a module without an ad
        // SDK, whose views fail with no ad sdk.
        ConfigReader.updateServerConfig(ConfigKey.ENABLE_ADREVENUE, false);
        try {
            MainModule.getInstance().destroy();
            MainModule.getInstance().init(RuntimeEnvironment.getApplication());
            assertEquals(Arrays.asList("onAdLoadFailed -1 no ad sdk"), load(AldGameManger.getInstance()::createRewardAdView));
        } finally {
            // The flag and MainModule are process-wide, so the finally block restores the flag and
            // re-initialises the module before the next test runs.
            ConfigReader.updateServerConfig(ConfigKey.ENABLE_ADREVENUE, true);
            MainModule.getInstance().destroy();
            MainModule.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void headPortraitGivesTheGameThePickedImage() {
        startGame();
        List<Uri> picked = new ArrayList<>();
        AldGameManger.getInstance().headPortrait(picked::add);
        // headPortrait starts CameraAndPhotoSelector for a result, and the test builds that
        // activity from the recorded intent.
        Intent open = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(CameraAndPhotoSelector.class.getName(), open.getComponent().getClassName());
        // The image-read permission is granted before the selector is built; its photo button then
        // starts a picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CameraAndPhotoSelector selector = Robolectric.buildActivity(CameraAndPhotoSelector.class, open).setup().get();
        selector.findViewById(ResourceUtil.getResId(selector, "id", "ald_selector_photo")).performClick();
        Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Results are handed back by hand in two steps: the picked image goes to the selector,
        // which finishes, then the selector's result code and intent go to the game, whose
        // callback gets the URI.
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(selector.isFinishing());
        shadowOf(game).receiveResult(open, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(Arrays.asList(image), picked);
    }

    @Test
    public void goodCommentPopupShowsAfterARoleLogsInAtMostOnceADay() throws Exception {
        int uid = startAndLogIn();
        Dialog popup = popupWithItsClaimPicture();
        assertTrue(popup.isShowing());
        // The helper logs in role r1 on s1, so the server's first offer must carry that server and
        // role.
        JSONObject offer = of(uid, LocalServer.popupOffers()).get(0);
        assertEquals("s1 r1", offer.getString("server_id") + " " + offer.getString("role_id"));
        Sdk.waitFor("the shown report", () -> !of(uid, LocalServer.popupReports()).isEmpty());
        // The shown report has type 2; the claim and screenshot tests wait for types 1 and 3.
        assertEquals("2", of(uid, LocalServer.popupReports()).get(0).getString("type"));
        ImageView picture = popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "good_common_img"));
        // The popup's picture loads asynchronously, so the wait needs a decoded bitmap and not
        // just a drawable.
        Sdk.waitFor("the popup's picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
        popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "good_common_cancel")).performClick();
        // After cancelling, a second role login still asks the server for an offer, but only one
        // GoodCommentDialog is ever shown, which is the once-a-day limit.
        AldGameManger.getInstance().roleLogin(game, role("3"));
        Sdk.waitFor("the second offer", () -> of(uid, LocalServer.popupOffers()).size() == 2);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GoodCommentDialog).count());
    }

    /** After a role logs in: the popup, once its claim button shows the server's comment picture. */
    private Dialog popupWithItsClaimPicture() {
        AldGameManger.getInstance().roleLogin(game, role("3"));
        Sdk.waitFor("the popup", () -> ShadowDialog.getLatestDialog() instanceof GoodCommentDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView claim = popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "click_common"));
        Sdk.waitFor("the claim picture", () -> claim.getDrawable() instanceof BitmapDrawable);
        return popup;
    }

    @Test
    public void claimingTheGoodCommentGiftOpensTheAppraisePageAndShowsTheServersGiftCode() throws Exception {
        int uid = startAndLogIn();
        Dialog popup = popupWithItsClaimPicture();
        popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "click_common")).performClick();
        Intent appraise = shadowOf(game).getNextStartedActivity();
        // Claiming opens a VIEW intent on the market details page for the app's package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.cybenia.sdk", appraise.getAction() + " " + appraise.getDataString());
        Sdk.waitFor("the gift code", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog gift = ShadowAlertDialog.getLatestAlertDialog();
        // The server's gift code, which starts with GIFT-, is the alert's message; the positive
        // button copies it to the clipboard, and the test waits for that copy.
        assertTrue(LocalServer.giftCode(uid).startsWith("GIFT-"));
        assertEquals(LocalServer.giftCode(uid), shadowOf(gift).getMessage().toString());
        gift.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        Sdk.waitFor("the copy", clipboard::hasPrimaryClip);
        assertEquals(LocalServer.giftCode(uid), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Claiming also closes the popup and sends the server a type 1 report.
        assertFalse(popup.isShowing());
        Sdk.waitFor("the claim report", () -> of(uid, LocalServer.popupReports()).stream().anyMatch(r -> r.optString("type").equals("1")));
    }

    @Test
    public void uploadingAScreenshotAsksForTheGiftOncePicked() throws Exception {
        int uid = startAndLogIn();
        Dialog popup = popupWithItsClaimPicture();
        popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "good_common_screenshot")).performClick();
        // The screenshot button starts GoodCommentView.UploadImageView, built here from the
        // recorded intent; it asks for an image with ACTION_PICK.
        Activity upload = Robolectric.buildActivity(GoodCommentView.UploadImageView.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Handing back a picked image finishes the upload screen; the gift code alert then shows
        // and a type 3 report reaches the server.
        assertTrue(upload.isFinishing());
        Sdk.waitFor("the gift code", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(LocalServer.giftCode(uid), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Sdk.waitFor("the screenshot report", () -> of(uid, LocalServer.popupReports()).stream().anyMatch(r -> r.optString("type").equals("3")));
    }

    @Test
    public void closingThePopupWithNotTodayTickedKeepsItAwayForTheDay() throws Exception {
        int uid = startAndLogIn();
        Dialog popup = popupWithItsClaimPicture();
        // The not-today box is clicked before the close button, so it is already ticked when the
        // popup closes.
        popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "ignore_gift_tip_toast")).performClick();
        popup.findViewById(ResourceUtil.getResId(popup.getContext(), "id", "good_common_close")).performClick();
        assertFalse(popup.isShowing());
        // The day's display count would stop a second popup as well: it is cleared, so only the box can.
        game.getSharedPreferences("now_date", Context.MODE_PRIVATE).edit().remove("display_nowdate_sp").commit();
        AldGameManger.getInstance().roleLogin(game, role("3"));
        // The log line reports the not-today state as true once the second offer's answer arrives;
        // two offers but only one dialog show that the box alone kept the popup away.
        Sdk.waitFor("the popup config answer", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("goodComment-今日不再弹出框状态：true")));
        assertEquals(2, of(uid, LocalServer.popupOffers()).size());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GoodCommentDialog).count());
    }

    @Test
    public void oaidHelperIsAskedWhenTheApplicationStarts() {
        // The game is never started here, so the OAID log line must have been written while the
        // test application was being created.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("OAID: ")));
    }
}
