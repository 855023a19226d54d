/*
 * These Robolectric tests cover the pay-type sheet that opens when the server's init config
 * enables cut_pay, and the web, MyCard and RuStore pays it starts. Before each test the login
 * singletons are reset and the server is started. Its config for 1001 is then changed before the
 * game reads it. paySheet logs in as a guest, pays for gem_60 and builds the sheet, and choose
 * clicks a type and returns the intent the sheet starts. The orders and requests recorded by
 * LocalServer are then checked, and assertUnpaid confirms the chosen pay never completed.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.testing.Sdk;
import com.cybenia.thirdsdk.PayMyCardPayActivity;
import com.cybenia.thirdsdk.PayRustoreActivity;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;
import tw.com.beltetia.paymentsdk.PSDKActivity;

/** The pay-type sheet that the init answer's pay types open, and the MyCard, RuStore and web pays it starts. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeTest {

    private ExampleGameActivity game;
    /**
     * Collects every value the pay callback delivers; it stays empty when no pay finishes.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The SDK singletons outlive a test, so the session and every login flag are cleared to
        // start each test logged out.
        AldUserInitData.getInstance().mSession = null;
        AldTempData.getInstance().isLogin = AldTempData.getInstance().isSwitchThirdAccount = false;
        AldTempData.getInstance().isSwitchAccountLogin = AldTempData.getInstance().isSwitchAccountLoginSuccess = false;
        Sdk.startServer();
        // The server turns on the choice of pay types (cut_pay with pay_types: goole, my_card, rustore, razer, mis).
        JSONObject cfg = LocalServer.initData("1001").getJSONObject("cfg");
        // The config is edited after the server starts and before the game is built, so the init
        // answer carries the edits.
        cfg.put("cut_pay", 1).getJSONObject("pay_types").put("razer", 1).put("mis", 1);
    }

    @After
    public void stop() {
        // The float window is a singleton attached during login; it is detached so the next test
        // starts without it.
        FloatingButtonImpl.getInstance().detachFloatWindow();
        LocalServer.stop();
    }

    /** Starts the game, logs in as a guest and pays for gem_60: the sheet that opens. */
    private PayTypeDialogActivity paySheet() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The first activity the game starts after init is the login screen.
        Sdk.waitFor("the login screen", () -> Sdk.startedBy(game) != null);
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_login_account_fast_guest").performClick();
        // Any successful login callback will do, since a guest has no fixed uid to match.
        Sdk.waitFor("the login", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("onLoginFinished true")));
        OrderInfo info = new OrderInfo();
        info.setProducId("gem_60");
        // System.nanoTime keeps the game's order id different on every call.
        info.setCpOrderId("cp-" + System.nanoTime());
        info.setServerId("s1");
        info.setRoleId("r1");
        AldGameManger.getInstance().pay(game, info, results::add);
        // pay starts the sheet before returning, so its intent is read without waiting.
        Intent sheet = shadowOf(game).getNextStartedActivity();
        assertEquals(PayTypeDialogActivity.class.getName(), sheet.getComponent().getClassName());
        return Robolectric.buildActivity(PayTypeDialogActivity.class, sheet).setup().get();
    }

    private static View view(Activity activity, String id) {
        // Unlike AccountServiceTest, a missing view gives null here rather than a failed
        // assertion.
        return activity.getWindow().getDecorView().findViewById(ResourceUtil.getResId(activity, "id", id));
    }

    /** Clicks a pay type and returns the activity that the sheet then starts. */
    private static Intent choose(PayTypeDialogActivity sheet, String id) {
        view(sheet, id).performClick();
        // peek leaves the intent in place for getNextStartedActivity to consume below.
        Sdk.waitFor("the pay screen", () -> shadowOf(sheet).peekNextStartedActivity() != null);
        // The sheet finishes itself once a type is chosen.
        assertTrue(sheet.isFinishing());
        return shadowOf(sheet).getNextStartedActivity();
    }

    private static JSONObject onlyOrder() {
        assertEquals(1, LocalServer.orders().size());
        return LocalServer.orders().get(0);
    }

    private static long notifies() {
        // Counts recorded requests whose path starts with notify/; any such request would mean the
        // pay was reported.
        return LocalServer.requests().stream().filter(r -> r.optString("path").startsWith("notify/")).count();
    }

    /**
     * An unpaid pay has exactly one order of the given type with status 0, no notify request, no
     * callback result and no onPayFinished entry.
     */
    private void assertUnpaid(String payType) throws Exception {
        JSONObject order = onlyOrder();
        assertEquals(payType, order.getString("pay_type"));
        assertEquals(0, order.getInt("status"));
        assertEquals(0, notifies());
        assertTrue(results.isEmpty());
        assertFalse(game.callbacks.toString(), game.callbacks.stream().anyMatch(c -> c.startsWith("onPayFinished")));
    }

    @Test
    public void sheetListsTheEnabledPayTypesAndAWebTypeOpensItsPage() throws Exception {
        PayTypeDialogActivity sheet = paySheet();
        // The price is filled in after a conversion answer, so the wait is for the text to be
        // non-empty.
        Sdk.waitFor("the converted price", () -> ((TextView) view(sheet, "ald_pay_money")).length() > 0);
        assertEquals("31.19 TWD", ((TextView) view(sheet, "ald_pay_money")).getText().toString());
        for (String shown : new String[]{"ald_mycard_pay", "ald_rustore", "ald_union_pay_razer", "misPay4", "misPay11"}) {
            assertEquals(shown, View.VISIBLE, view(sheet, shown).getVisibility());
        }
        for (String hidden : new String[]{"ald_union_pay_qrcode", "ald_union_pay_online", "ald_payermax", "ald_paypal"}) {
            assertEquals(hidden, View.GONE, view(sheet, hidden).getVisibility());
        }
        // No order is made before a type is chosen.
        assertTrue(LocalServer.orders().isEmpty());
        // Choosing a type creates the order, so exactly one now exists.
        Intent page = choose(sheet, "ald_union_pay_razer");
        JSONObject order = onlyOrder();
        assertEquals("razer", order.getString("pay_type"));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Web types open WebViewActivity at Wap/index with the new order id and the pay type as
        // query parameters.
        assertEquals(LocalServer.baseUrl() + "Wap/index?order_id=" + order.getString("order_id") + "&pay_type=razer",
                page.getStringExtra("url"));
        assertUnpaid("razer");
    }

    @Test
    public void misOrderIsInWholeWonAndBelow5000ItsPageUsesType4() throws Exception {
        Intent page = choose(paySheet(), "misPay11");
        JSONObject order = onlyOrder();
        // 0.99 USD at the server's 1380 KRW.
        assertEquals("1366 KRW", order.getString("amount_pay") + " " + order.getString("currency"));
        JSONObject unified = LocalServer.requests().stream().filter(r -> r.optString("path").equals("pay/unified_order"))
                .findFirst().get().getJSONObject("request");
        // 1366 is below 5000, so the unified-order request carries payment type 4.
        assertEquals("4", unified.getString("payment_type"));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LocalServer.baseUrl() + "Wap/index?order_id=" + order.getString("order_id") + "&pay_type=mis",
                page.getStringExtra("url"));
        assertUnpaid("mis");
    }

    @Test
    public void myCardOpensThePaymentAppWhichIsNotThereAndTheOrderStaysUnpaid() throws Exception {
        Intent myCard = choose(paySheet(), "ald_mycard_pay");
        assertEquals(PayMyCardPayActivity.class.getName(), myCard.getComponent().getClassName());
        // The trade code is the one the server issued for this order.
        assertEquals(onlyOrder().getString("auth_code"), myCard.getStringExtra("AuthCode"));
        // The MyCard intent carries IsTest as true.
        assertTrue(myCard.getBooleanExtra("IsTest", false));
        PayMyCardPayActivity pay = Robolectric.buildActivity(PayMyCardPayActivity.class, myCard).setup().get();
        // The MyCard screen starts the payment activity for a result; peek reads that intent
        // without consuming it.
        Intent psdk = shadowOf(pay).peekNextStartedActivityForResult().intent;
        PSDKActivity loader = Robolectric.buildActivity(PSDKActivity.class, psdk).setup().get();
        // Advancing the main looper by 1300 ms lets the loader give up and show its failure
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("payment module unavailable", shadowOf(failure).getMessage().toString());
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isFinishing());
        // The loader's result is handed back to the MyCard screen, which then finishes.
        shadowOf(pay).receiveResult(psdk, shadowOf(loader).getResultCode(), shadowOf(loader).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertUnpaid("my_card");
    }

    @Test
    public void ruStoreIsUnavailableAndTheOrderStaysUnpaid() throws Exception {
        Intent ruStore = choose(paySheet(), "ald_rustore");
        assertEquals(PayRustoreActivity.class.getName(), ruStore.getComponent().getClassName());
        // The RuStore product id for gem_60 is passed in the channel_product_id extra.
        assertEquals("local.gem60", ruStore.getStringExtra("channel_product_id"));
        PayRustoreActivity pay = Robolectric.buildActivity(PayRustoreActivity.class, ruStore).setup().get();
        // Idling lets the purchase check run; it fails, toasts and finishes the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals("checkPurchasePower---exception", ShadowToast.getTextOfLatestToast());
        assertUnpaid("rustore");
    }
}
