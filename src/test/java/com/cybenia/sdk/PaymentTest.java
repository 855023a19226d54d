/*
 * Exercises paying from the example game against the local server and the test billing client:
 * store purchases, web pay, wallet pay, notifies replayed after a restart, and product lookup.
 * Billing, logged analytics and the login are reset and the server started before each test; the
 * floating button is detached, billing reset and the server stopped after it. Most tests log in as
 * a guest through the real login screen, call a pay entry point, then wait for results and check
 * the server's stored orders, consumed purchase tokens and the game's callbacks.
 */
package com.cybenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingClient;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.testing.Sdk;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/** Paying from the example game through the Google channel, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;
    /**
     * Each Boolean the pay callback delivers, in order; it must stay empty whenever no payment
     * finished.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void start() {
        // Billing and analytics keep static state between tests, so both are reset first, and
        // logging out keeps an earlier test's session from carrying over.
        BillingClient.testReset();
        FirebaseAnalytics.testClearLoggedEvents();
        Sdk.logOut();
        Sdk.startServer();
    }

    @After
    public void stop() {
        FloatingButtonImpl.getInstance().detachFloatWindow();
        BillingClient.testReset();
        LocalServer.stop();
    }

    private void startGame() {
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
    }

    /** Starts the game and logs in as a guest on the login screen; returns the server's user id. */
    private String startAndLogIn() {
        startGame();
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(game) != null);
        // The game records the login activity's intent but Robolectric does not run it, so the
        // test builds the activity from that intent itself.
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(ResourceUtil.getResId(login, "id", "ald_privacy_policy_checkbox"))).setChecked(true);
        login.findViewById(ResourceUtil.getResId(login, "id", "ald_login_account_fast_guest")).performClick();
        Sdk.waitFor("the login", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished true")));
        // The session id is the user id the server stores on orders, which the tests compare
        // against user_id.
        return String.valueOf(AldUserInitData.getInstance().mSession.sessionId);
    }

    private static OrderInfo order(String product) {
        OrderInfo info = new OrderInfo();
        info.setProducId(product);
        // System.nanoTime keeps the game-side order id distinct for each call, which tests that
        // pay twice rely on.
        info.setCpOrderId("cp-" + System.nanoTime());
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setProductName(product);
        return info;
    }

    private static JSONObject onlyOrder() {
        List<JSONObject> orders = LocalServer.orders();
        // Fails unless the server holds exactly one order, so each caller also proves that no
        // second order was made.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    private static long count(String path) {
        // Counts recorded requests whose path matches exactly, e.g. notify/goole for store
        // notifies or pay/check_status for status checks.
        return LocalServer.requests().stream().filter(r -> path.equals(r.optString("path"))).count();
    }

    /** The purchases reported to analytics, as the order report's data that their price carries. */
    private static List<JSONObject> purchases() {
        // The price parameter of each purchase event is parsed as JSON; one that fails to parse
        // becomes an empty object instead of ending the stream.
        return FirebaseAnalytics.testLoggedEvents().stream().filter(e -> "purchase".equals(e.name))
                .map(e -> { try { return new JSONObject(e.params.getString("price")); } catch (Exception x) { return new JSONObject(); } })
                .collect(Collectors.toList());
    }

    @Test
    public void googlePurchaseIsDeliveredAndReachesBothCallbacks() throws Exception {
        String user = startAndLogIn();
        // The queued purchase for local.gem60 is what the billing flow finds, so the pay completes
        // and its token gets consumed.
        BillingClient.testQueuePurchase("local.gem60");
        AldGameManger.getInstance().pay(game, order("gem_60"), results::add);
        Sdk.waitFor("the pay result", () -> !results.isEmpty());
        assertEquals(List.of(true), results);
        assertTrue(game.callbacks.toString(), game.callbacks.contains("onPayFinished true"));
        JSONObject order = onlyOrder();
        assertEquals(user, order.getString("user_id"));
        assertEquals("google", order.getString("pay_type"));
        assertEquals("google", order.getString("paid_by"));
        assertEquals(1, BillingClient.testConsumedTokens().size());
        // The one consumed token must equal the payment.tokens value the server stored, tying the
        // consumed purchase to this order.
        assertEquals(BillingClient.testConsumedTokens().get(0), order.getJSONObject("payment").getString("tokens"));
        // The order was taken from the game's list: nothing is left to replay.
        assertTrue(game.getSharedPreferences("game_order", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void anOrderThatTheChannelAsksForIsMadeForTheLoggedInUser() throws Exception {
        String user = startAndLogIn();
        List<String> answers = new ArrayList<>();
        // The channel callback's getOrderId is called directly with an empty JSON object; its
        // answer is a JSON string whose code 0 means the order was made.
        AldUserSDK.getInstance().mChannelCallback.getOrderId(new JSONObject(), order("gem_60"), answers::add);
        Sdk.waitFor("the order's answer", () -> !answers.isEmpty());
        assertEquals(answers.get(0), 0, new JSONObject(answers.get(0)).getInt("code"));
        assertEquals(user, onlyOrder().getString("user_id"));
    }

    @Test
    public void withoutAPurchaseTheOrderStaysUnpaid() throws Exception {
        startAndLogIn();
        // The stand-in store is unavailable: the order is made, the store refuses, nothing is paid.
        AldGameManger.getInstance().pay(game, order("gem_300"), results::add);
        Sdk.waitFor("the store's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The store's refusal shows as a toast carrying code:3, the billing code for an
        // unavailable store.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("code:3"));
        // Billing that works but with no purchase made: the flow ends as cancelled.
        BillingClient.testSetBillingAvailable(true);
        AldGameManger.getInstance().pay(game, order("gem_300"), results::add);
        Sdk.waitFor("the second order", () -> LocalServer.orders().size() == 2);
        // The wait only proves the second order exists; idling the main looper then runs what the
        // billing flow posted, so the checks below see the finished flow.
        shadowOf(Looper.getMainLooper()).idle();
        for (JSONObject order : LocalServer.orders()) {
            assertEquals(0, order.getInt("status"));
        }
        // No request reached notify/goole, the path on which a store purchase is told to the
        // server.
        assertEquals(0, count("notify/goole"));
        assertTrue(results.isEmpty());
        assertFalse(game.callbacks.toString(), game.callbacks.stream().anyMatch(c -> c.startsWith("onPayFinished")));
        assertTrue(BillingClient.testConsumedTokens().isEmpty());
    }

    @Test
    public void platformCurrencyPaysTheOrderWithoutTheStoreAndIsReported() throws Exception {
        String user = startAndLogIn();
        // With 5.00 in the wallet, gem_300 is paid and reported at 4.99, leaving 0.01, which does
        // not cover gem_60 later.
        LocalServer.setWallet(Integer.parseInt(user), "5.00");
        AldGameManger.getInstance().pay(game, order("gem_300"), results::add);
        // Waiting for a purchase analytics event means the wallet pay both finished and was
        // reported.
        Sdk.waitFor("the order report", () -> !purchases().isEmpty());
        JSONObject order = onlyOrder();
        assertEquals("wallet", order.getString("paid_by"));
        assertEquals(order.getString("order_id"), purchases().get(0).getString("ald_orderid"));
        assertEquals("4.99", purchases().get(0).getString("amountReal"));
        // Reported once: the order is no longer checked when the game pauses and resumes.
        long checks = count("pay/check_status");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(checks, count("pay/check_status"));
        assertEquals(1, purchases().size());
        assertTrue(BillingClient.testConsumedTokens().isEmpty());
        // The wallet no longer covers the next one: that order goes to the store and stays unpaid.
        AldGameManger.getInstance().pay(game, order("gem_60"), results::add);
        Sdk.waitFor("the second order", () -> LocalServer.orders().size() == 2);
        // The second order is at index 1 in the server's list and must still have status 0.
        assertEquals(0, LocalServer.orders().get(1).getInt("status"));
    }

    @Test
    public void webPayOpensThePageAndItsReturnResumesTheStorePay() throws Exception {
        // The init config is edited before login: cut_pay set to 1 and pay_types removed make this
        // pay open the web page before any store flow.
        LocalServer.initData("1001").getJSONObject("cfg").put("cut_pay", 1).remove("pay_types");
        BillingClient.testQueuePurchase("local.gem60");
        startAndLogIn();
        GoogleGameManger.getInstance().pay(game, order("gem_60"), results::add);
        Sdk.waitFor("the pay page", () -> Sdk.startedBy(game) != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        String orderId = onlyOrder().getString("order_id");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page URL is the server's base URL with Wap/index, lang=en, the new order's id and
        // version_code=0, so it can be matched against the one stored order.
        assertEquals(LocalServer.baseUrl() + "Wap/index?lang=en&order_id=" + orderId + "&version_code=0", page.getDataString());
        assertEquals(0, onlyOrder().getInt("status"));
        // The page sends the player back to pay in the store.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("example://pay?pay=origin")));
        Sdk.waitFor("the pay result", () -> !results.isEmpty());
        assertEquals(List.of(true), results);
        assertEquals("google", onlyOrder().getString("paid_by"));
    }

    @Test
    public void aNotifyThatGotNoAnswerIsReplayedOnTheNextStartAndReported() throws Exception {
        startAndLogIn();
        BillingClient.testQueuePurchase("local.gem60");
        AldGameManger.getInstance().pay(game, order("gem_60"), results::add);
        // The server goes away once the order is made: the store's purchase can't be told.
        long end = System.currentTimeMillis() + 15000;
        // Polls on the test thread, up to 15 s in 10 ms sleeps, so the server goes offline as soon
        // as the order is stored; if the order never appears the loop ends at the deadline and
        // onlyOrder fails later.
        while (LocalServer.orders().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        LocalServer.setOffline(true);
        // The unanswered notify is kept in the game_order preferences, and the test waits until
        // that file holds two entries.
        Sdk.waitFor("the unanswered notify", () -> game.getSharedPreferences("game_order", Context.MODE_PRIVATE).getAll().size() == 2);
        assertEquals(0, onlyOrder().getInt("status"));
        assertTrue(results.isEmpty());
        // The game is started again with the server back: the saved notifies go out and the order is reported.
        LocalServer.setOffline(false);
        // The old activity goes through pause, stop and destroy before a new one starts, and
        // analytics are cleared so that only the replay's report can be seen.
        controller.pause().stop().destroy();
        FirebaseAnalytics.testClearLoggedEvents();
        startGame();
        // An empty game_order file after the restart means the saved notifies went out and were
        // removed.
        Sdk.waitFor("the replay", () -> game.getSharedPreferences("game_order", Context.MODE_PRIVATE).getAll().isEmpty());
        JSONObject order = onlyOrder();
        assertEquals(1, order.getInt("status"));
        assertEquals("google", order.getString("paid_by"));
        Sdk.waitFor("the order report", () -> !purchases().isEmpty());
        assertEquals(order.getString("order_id"), purchases().get(0).getString("ald_orderid"));
        // The replay reports the order but never calls the pay callback from the first run.
        assertTrue(results.isEmpty());
    }

    @Test
    public void productDetailsComeFromBillingForTheServersProducts() {
        startGame();
        List<String> answers = new ArrayList<>();
        // Success becomes the comma-joined product ids and failure becomes the code and message,
        // so both outcomes land in answers in call order.
        AldGameManger.ProductDetailsCallback callback = new AldGameManger.ProductDetailsCallback() {
            public void success(List<ProductDetails> products) {
                answers.add(products.stream().map(ProductDetails::getProductId).collect(Collectors.joining(",")));
            }

            public void failure(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        // The stand-in store is unavailable.
        AldGameManger.getInstance().productDetails(callback);
        Sdk.waitFor("the answer", () -> answers.size() == 1);
        // With billing unavailable the failure carries code 3 and the billing message; once
        // billing is available the three product ids come back in this order.
        assertEquals("3 Google Play billing is not available on this device", answers.get(0));
        BillingClient.testSetBillingAvailable(true);
        AldGameManger.getInstance().productDetails(callback);
        Sdk.waitFor("the answer", () -> answers.size() == 2);
        assertEquals("local.gem60,local.gem300,local.gem980", answers.get(1));
    }
}
