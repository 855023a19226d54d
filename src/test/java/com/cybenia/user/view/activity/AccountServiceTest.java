/*
 * These Robolectric tests drive the example game through the SDK's account, float-menu and web
 * screens against a local server that is started before each test and stopped after it. Each test
 * builds the game activity and waits for the init answer. It then follows each started intent into
 * the next screen with nextScreen and finds views by resource name through ResourceUtil. The uids
 * and mailed verification codes the screens ask for are read back from LocalServer. startServer
 * resets the SDK singletons, and stopServer winds the game down before it stops the server.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.Constants;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.testing.Sdk;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicReference;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/**
 * Forgotten password, email bind, delete account, the float button and its menu, web pages and
 * customer service, from the example game through the SDK's screens against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    /**
     * Set only by tests that build the game; it stays null otherwise, which is why stopServer
     * checks it before tearing down.
     */
    private ActivityController<ExampleGameActivity> controller;
    /**
     * The tests count and read game.callbacks: 2 entries after registerAndLogIn, and a 3rd only
     * when a later login succeeds.
     */
    private ExampleGameActivity game;

    @Before
    public void startServer() {
        Sdk.startServer();
        // The SDK's singletons outlive a test when Robolectric reuses the sandbox: start as a fresh process.
        ApiSpace.getInstance().isInit = false;
        // Clearing roleData matters to the customer-service test, whose first click expects that
        // no role has logged in yet.
        AldUserInitData.getInstance().initResult = null;
        AldTempData.getInstance().roleData = null;
    }

    @After
    public void stopServer() {
        if (controller != null) {
            // The activity is taken through pause, stop and destroy before LocalServer.stop, so no
            // SDK screen is left running against a stopped server.
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    /**
     * Polls until Sdk.startedBy(from) reports an intent for type, then consumes that intent with
     * getNextStartedActivity and builds the activity with setup(). A second call for the same
     * screen therefore needs a new start from the SDK.
     */
    private static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
        Sdk.waitFor("the " + type.getSimpleName(), () -> {
            Intent i = Sdk.startedBy(from);
            return i != null && i.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Ids are resolved by name at run time through ResourceUtil; a name with no view under root
     * gives null.
     */
    private static <V extends View> V find(View root, String name) {
        return root.findViewById(ResourceUtil.getResId(root.getContext(), "id", name));
    }

    /**
     * Asserting here makes a missing view fail with its resource name instead of a later
     * NullPointerException.
     */
    private static <V extends View> V view(Activity a, String name) {
        V v = find(a.getWindow().getDecorView(), name);
        assertNotNull("view " + name, v);
        return v;
    }

    /**
     * Screens swap their content after a server answer arrives, so the view is polled for rather
     * than looked up once.
     */
    private static void waitForView(Activity a, String name) {
        Sdk.waitFor("the view " + name, () -> find(a.getWindow().getDecorView(), name) != null);
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    /** Starts the game and registers this account on the login screen that login() opens. */
    private void registerAndLogIn(String name, String password) {
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        // The login screen is started only after init, so waiting here lets nextScreen find its
        // intent.
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        view(login, "ald_login_account_fast_register").performClick();
        type(login, "ald_login_account_username", name);
        type(login, "ald_register_account_password", password);
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        // Registration also logs in, and its callback is the second entry in game.callbacks.
        Sdk.waitFor("the login callback", () -> game.callbacks.size() == 2);
    }

    /**
     * Scans the server's accounts in order and returns the first user_id whose user_name matches;
     * with no match it throws an AssertionError naming the user.
     */
    private static String uidOf(String userName) throws Exception {
        for (JSONObject a : LocalServer.accounts()) {
            if (a.getString("user_name").equals(userName)) {
                return a.getString("user_id");
            }
        }
        throw new AssertionError("no account " + userName);
    }

    /** Binds the email to the account through the server's endpoints; returns the code it used. */
    private static String bindEmailOnServer(String userName, String password, String email) throws Exception {
        // The send-mail call takes the uid as a string, and bindMail takes it parsed to an int.
        String uid = uidOf(userName);
        AtomicReference<String> sent = new AtomicReference<>();
        ApiClient.getInstance().apiSendEmail(email, ApiClient.SendEmailType.bind_mail, uid, sent::set);
        Sdk.waitFor("the code mail", () -> sent.get() != null);
        AtomicReference<String> bound = new AtomicReference<>();
        // The mailed code is read from the server's own record, because the answer to the send
        // call is only a completion signal here.
        String code = LocalServer.lastEmailCode(email);
        ApiClientAccount.getInstance().bindMail(email, Integer.parseInt(uid), password, code, bound::set);
        Sdk.waitFor("the bind answer", () -> bound.get() != null);
        // The raw answer is the assertion message, so a refused bind shows the server's reply.
        assertEquals(bound.get(), 0, new JSONObject(bound.get()).getInt("code"));
        // Callers keep this code so that requestCode can wait for a newer one.
        return code;
    }

    /** Clicks a get-code button and returns the new code that the server wrote to its log. */
    private static String requestCode(Activity a, String button, String email, String oldCode) {
        view(a, button).performClick();
        // Waits until the latest code for the email differs from oldCode, so oldCode must be
        // non-null and each new code must differ from the one before it.
        Sdk.waitFor("the code mail", () -> !oldCode.equals(LocalServer.lastEmailCode(email)));
        return LocalServer.lastEmailCode(email);
    }

    /** Opens login again and goes from the auto-login screen to the account login view. */
    private LoginActivity accountLoginView() {
        // Calling login again while logged in opens the auto-login screen, whose change-account
        // button leads to the account login view.
        AldGameManger.getInstance().login(game);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        view(login, "gowan_login_auto_change_account").performClick();
        return login;
    }

    /**
     * Only submits; callers wait for a toast or a callback themselves.
     */
    private void logIn(LoginActivity login, String name, String password) {
        type(login, "ald_login_account_username", name);
        type(login, "ald_login_account_password", password);
        view(login, "ald_login_pwd_confirm").performClick();
    }

    /**
     * The game regains focus and comes back after login, which shows the float button; a tap (the
     * first touch arms it, the next down and up toggle) opens its menu. A device shows the panel
     * mid-screen; Robolectric puts it at the top, where a release means "drop on the remove bar", so
     * the panel is moved down first. Returns the button's root.
     */
    private View openFloatMenu() {
        controller.windowFocusChanged(true);
        controller.pause().resume();
        // The float button is added to the window manager, not to the activity's decor view, so it
        // is looked for among the shadow's window views.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        View root = windows.getViews().stream().filter(v -> find(v, "ald_float_bt") != null).findFirst().get();
        assertEquals(View.VISIBLE, root.getVisibility());
        // 400 px down moves the panel away from the top, where a release would count as a drop on
        // the remove bar.
        root.setTranslationY(400);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Each event is at (10, 10) with zero times and meta state; the sequence down, down,
            // up gives the arming touch followed by the toggling tap.
            find(root, "ald_float_bt").dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        assertEquals(View.VISIBLE, find(root, "ald_float_main").getVisibility());
        return root;
    }

    private static WebView webView(Activity page) {
        // The web view is added to the container at run time as its first child, so it is reached
        // by index and not by id.
        return (WebView) ((ViewGroup) view(page, "gowan_webview_container")).getChildAt(0);
    }

    @Test
    public void forgottenPasswordIsResetByEmailCode() throws Exception {
        registerAndLogIn("forgot1", "secret12");
        // The bind code is the latest code for this email, so the forget flow's code request must
        // produce a different one.
        String bindCode = bindEmailOnServer("forgot1", "secret12", "forgot1@example.com");
        LoginActivity login = accountLoginView();
        // The forget flow runs in three steps on the same login screen: the account email, the
        // mailed code, then the new password twice.
        view(login, "gowan_login_account_forget_password").performClick();
        type(login, "ald_forget_1_account_edt", "forgot1@example.com");
        view(login, "ald_forget_account_btn").performClick();
        String code = requestCode(login, "ald_forget_2_get_code", "forgot1@example.com", bindCode);
        type(login, "ald_forget_2_verity_code_edt", code);
        view(login, "ald_forget_2_verity_confirm").performClick();
        // Step 3 appears only after the server accepts the code, so it is waited for.
        waitForView(login, "ald_forget_3_updatepwd_pwd1");
        type(login, "ald_forget_3_updatepwd_pwd1", "newpass34");
        type(login, "ald_forget_3_updatepwd_pwd2", "newpass34");
        view(login, "ald_forget_3_confirm_btn").performClick();
        // After the reset the screen returns to the login view with the email and new password
        // already filled in.
        waitForView(login, "ald_login_pwd_confirm");
        assertEquals("forgot1@example.com", ((EditText) view(login, "ald_login_account_username")).getText().toString());
        assertEquals("newpass34", ((EditText) view(login, "ald_login_account_password")).getText().toString());
        // The saved password fills the field masked.
        assertTrue(((EditText) view(login, "ald_login_account_password")).getTransformationMethod() instanceof PasswordTransformationMethod);

        // The old password must now be refused; the refusal is seen only as a toast.
        logIn(login, "forgot1", "secret12");
        Sdk.waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "forgot1@example.com", "newpass34");
        // Logging in with the email reaches the same account, as the uid in the third callback
        // shows.
        Sdk.waitFor("the login callback", () -> game.callbacks.size() == 3);
        assertEquals("onLoginFinished true uid=" + uidOf("forgot1"), game.callbacks.get(2));
    }

    @Test
    public void floatMenuBindsAnEmailThatGetBindsThenReportsAndOpensSwitchAccount() throws Exception {
        registerAndLogIn("binder1", "secret12");
        View menu = openFloatMenu();
        // The bind entry opens AccountBindActivity from the game, not from the float window.
        find(menu, "ald_float_bind_account").performClick();
        AccountBindActivity bind = nextScreen(game, AccountBindActivity.class);
        waitForView(bind, "ald_user_email_bind");
        ((CheckBox) view(bind, "ald_user_bind_check")).setChecked(true);
        view(bind, "ald_user_email_bind").performClick();
        waitForView(bind, "ald_email_email");
        type(bind, "ald_email_email", "binder1@example.com");
        view(bind, "ald_email_getcode").performClick();
        // No code was mailed to this address before, so any non-null code is the new one.
        Sdk.waitFor("the code mail", () -> LocalServer.lastEmailCode("binder1@example.com") != null);
        type(bind, "ald_email_pwd", "secret12");
        type(bind, "ald_email_code", LocalServer.lastEmailCode("binder1@example.com"));
        view(bind, "ald_email_enter").performClick();
        // The entry is rebuilt after the bind, so the wait needs it to exist again and to be
        // disabled, which marks it as bound.
        Sdk.waitFor("the email entry bound", () -> find(bind.getWindow().getDecorView(), "ald_user_email_bind") != null
                && !view(bind, "ald_user_email_bind").isEnabled());
        assertTrue(((TextView) view(bind, "ald_user_email_bind_txt")).getText().toString().endsWith("（bound）"));

        // Switch account starts its screen directly, and the float menu is hidden afterwards.
        find(menu, "ald_float_switch_accout").performClick();
        assertEquals(SwitchAccountActivity.class.getName(), Sdk.startedBy(game).getComponent().getClassName());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void boundThirdPartyEntriesShowDisabled() throws Exception {
        registerAndLogIn("binder2", "secret12");
        AtomicReference<String> google = new AtomicReference<>();
        AtomicReference<String> facebook = new AtomicReference<>();
        // Both binds go straight to the server, so the bind screen can only learn of them from the
        // list it loads.
        ApiClient.getInstance().bindAccount(uidOf("binder2"), 3, "g-123", "g-token", google::set);
        ApiClient.getInstance().bindAccount(uidOf("binder2"), 4, "f-123", "f-token", facebook::set);
        Sdk.waitFor("the binds", () -> google.get() != null && facebook.get() != null);
        AldGameManger.getInstance().bindAccount();
        AccountBindActivity bind = nextScreen(game, AccountBindActivity.class);
        // The Facebook entry turning disabled shows that the list has loaded; only then are the
        // other entries checked.
        Sdk.waitFor("the bind list", () -> find(bind.getWindow().getDecorView(), "ald_user_facebook_bind") != null
                && !view(bind, "ald_user_facebook_bind").isEnabled());
        assertFalse(view(bind, "ald_user_google_bind").isEnabled());
        // The email entry stays enabled because no email was bound.
        assertTrue(view(bind, "ald_user_email_bind").isEnabled());
        assertTrue(((TextView) view(bind, "ald_user_facebook_bind_txt")).getText().toString().endsWith("（Facebook bound）"));
    }

    @Test
    public void accountDeletedByEmailCodeCanNoLongerLogIn() throws Exception {
        registerAndLogIn("leaver1", "secret12");
        String bindCode = bindEmailOnServer("leaver1", "secret12", "leaver1@example.com");
        LoginActivity login = accountLoginView();
        view(login, "ald_delete_user").performClick();
        type(login, "ald_account_delete", "leaver1@example.com");
        // The delete flow asks for a code mailed to the bound address, and it must differ from the
        // bind code.
        type(login, "ald_account_delete_code", requestCode(login, "ald_getemail_code", "leaver1@example.com", bindCode));
        view(login, "ald_account_delete_button").performClick();
        // Deletion needs a second confirmation in a TipsDialog, whose action button confirms it.
        Sdk.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getResId(login, "id", "gowan_dialog_action")).performClick();
        // On success the screen returns to the login view and toasts the success string.
        waitForView(login, "ald_login_pwd_confirm");
        assertEquals(login.getString(ResourceUtil.getResId(login, "string", "ald_account_delete_success")),
                ShadowToast.getTextOfLatestToast());

        logIn(login, "leaver1", "secret12");
        Sdk.waitFor("the refusal", () -> "This account has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login adds no callback, so the count stays at the 2 from registration.
        assertEquals(2, game.callbacks.size());
    }

    @Test
    public void initNoticeLinkOpensTheWebPageOrItsNetworkErrorText() throws Exception {
        String url = LocalServer.baseUrl() + "notice/1";
        // The notice is put into the init data before the game starts, so the init answer carries
        // it and the game shows it as a TipsDialog.
        LocalServer.initData("1001").put("notice", new JSONObject().put("title", "News").put("content", "More").put("url", url));
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        Sdk.waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getResId(game, "id", "gowan_dialog_action")).performClick();
        WebviewPageActivity page = nextScreen(game, WebviewPageActivity.class);
        // With a network present the page loads the notice URL as it is.
        assertEquals(url, Shadows.shadowOf(webView(page)).getLastLoadedUrl());
        view(page, "gowan_close").performClick();
        assertTrue(page.isFinishing());

        // A null active network makes the page take its offline path.
        Shadows.shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The page reads its address from the webview_url extra.
        Intent again = new Intent(game, WebviewPageActivity.class).putExtra("webview_url", url);
        WebviewPageActivity offline = Robolectric.buildActivity(WebviewPageActivity.class, again).setup().get();
        // Offline, the page loads the network-error string as inline data instead of the URL.
        assertEquals(offline.getString(ResourceUtil.getResId(offline, "string", "ald_network_error_try")),
                Shadows.shadowOf(webView(offline)).getLastLoadData().data);
    }

    @Test
    public void floatCustomerServiceOpensTheFansPageThenTheServicePageOnceARoleHasLoggedIn() throws Exception {
        registerAndLogIn("talker1", "secret12");
        // The same menu view is clicked twice, before and after the role login, so one lookup is
        // kept.
        View service = find(openFloatMenu(), "ald_float_customer_serices");
        service.performClick();
        // Before a role logs in, the entry is Extend 103: the Facebook channel opens the fans page.
        Intent fans = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        // The fans page address comes from the share section of the init data.
        assertEquals(LocalServer.initData("1001").getJSONObject("share").getString("fans_url"), fans.getDataString());

        RoleData role = new RoleData();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServerId("s1");
        role.setServerName("One");
        role.setRoleLevel("1");
        // roleLogin stores the role, and the next click then opens the service page.
        AldGameManger.getInstance().roleLogin(game, role);
        service.performClick();
        WebviewPageActivity page = nextScreen(game, WebviewPageActivity.class);
        // The service URL is a hidden constant that is not decoded here: the page gets it as it is.
        String loaded = Shadows.shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(Constants.CUSTOMER_SERVICE_URL + "?&p="));
    }
}
