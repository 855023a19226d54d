package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.testing.Sdk;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicReference;

import app.sdk.util.ResourceUtil;
import localserver.LocalServer;

/** Forgotten password, email bind, delete account, float menu and web pages from the example game. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    @Before
    public void startServer() {
        Sdk.startServer();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    private static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
        Sdk.waitFor("the " + type.getSimpleName(), () -> {
            Intent i = Sdk.startedBy(from);
            return i != null && i.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static <V extends View> V view(Activity a, String name) {
        V v = a.findViewById(ResourceUtil.getResId(a, "id", name));
        assertNotNull("view " + name, v);
        return v;
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    /** Starts the game and registers this account on the login screen that login() opens. */
    private void registerAndLogIn(String name, String password) {
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        view(login, "ald_login_account_fast_register").performClick();
        type(login, "ald_login_account_username", name);
        type(login, "ald_register_account_password", password);
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        Sdk.waitFor("the login callback", () -> game.callbacks.size() == 2);
    }

    private static String uidOf(String userName) throws Exception {
        for (JSONObject a : LocalServer.accounts()) {
            if (a.getString("user_name").equals(userName)) {
                return a.getString("user_id");
            }
        }
        throw new AssertionError("no account " + userName);
    }

    /** Binds the email to the account through the server's own endpoints. */
    private static void bindEmailOnServer(String userName, String password, String email) throws Exception {
        String uid = uidOf(userName);
        AtomicReference<String> sent = new AtomicReference<>();
        ApiClient.getInstance().apiSendEmail(email, ApiClient.SendEmailType.bind_mail, uid, sent::set);
        Sdk.waitFor("the code mail", () -> sent.get() != null);
        AtomicReference<String> bound = new AtomicReference<>();
        ApiClientAccount.getInstance().bindMail(email, Integer.parseInt(uid), password, LocalServer.lastEmailCode(email), bound::set);
        Sdk.waitFor("the bind answer", () -> bound.get() != null);
        assertEquals(bound.get(), 0, new JSONObject(bound.get()).getInt("code"));
    }

    /** Opens login again and goes from the auto-login screen to the account login view. */
    private LoginActivity accountLoginView() {
        AldGameManger.getInstance().login(game);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        view(login, "gowan_login_auto_change_account").performClick();
        return login;
    }

    @Test
    public void forgottenPasswordIsResetByEmailCode() throws Exception {
        registerAndLogIn("forgot1", "secret12");
        bindEmailOnServer("forgot1", "secret12", "forgot1@example.com");
        LoginActivity login = accountLoginView();
        view(login, "gowan_login_account_forget_password").performClick();
        type(login, "ald_forget_1_account_edt", "forgot1@example.com");
        view(login, "ald_forget_account_btn").performClick();
        String bindCode = LocalServer.lastEmailCode("forgot1@example.com");
        view(login, "ald_forget_2_get_code").performClick();
        Sdk.waitFor("the code mail", () -> !bindCode.equals(LocalServer.lastEmailCode("forgot1@example.com")));
        type(login, "ald_forget_2_verity_code_edt", LocalServer.lastEmailCode("forgot1@example.com"));
        view(login, "ald_forget_2_verity_confirm").performClick();
        Sdk.waitFor("step 3", () -> login.findViewById(ResourceUtil.getResId(login, "id", "ald_forget_3_updatepwd_pwd1")) != null);
        type(login, "ald_forget_3_updatepwd_pwd1", "newpass34");
        type(login, "ald_forget_3_updatepwd_pwd2", "newpass34");
        view(login, "ald_forget_3_confirm_btn").performClick();
        Sdk.waitFor("the login form", () -> login.findViewById(ResourceUtil.getResId(login, "id", "ald_login_account_password")) != null);
        assertEquals("forgot1@example.com", ((EditText) view(login, "ald_login_account_username")).getText().toString());
        assertEquals("newpass34", ((EditText) view(login, "ald_login_account_password")).getText().toString());
        type(login, "ald_login_account_password", "secret12");
        view(login, "ald_login_pwd_confirm").performClick();
        Sdk.waitFor("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "ald_login_account_password", "newpass34");
        view(login, "ald_login_pwd_confirm").performClick();
        Sdk.waitFor("the login callback", () -> game.callbacks.size() == 3);
        assertEquals("onLoginFinished true uid=" + uidOf("forgot1"), game.callbacks.get(2));
    }

    /** The float button's root that the SDK added to the game's window, once it shows. */
    private View floatButton() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View v : wm.getViews()) {
            if (v.findViewById(ResourceUtil.getResId(game, "id", "ald_float_bt")) != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the float button (the first touch arms it, the next down/up opens the menu). */
    private static void tap(View button) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
    }

    @Test
    public void floatMenuBindsAnEmailThatGetBindsThenReports() throws Exception {
        registerAndLogIn("binder1", "secret12");
        controller.windowFocusChanged(true);
        controller.pause().resume();
        View root = floatButton();
        java.lang.reflect.Field f = com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl.class.getDeclaredField("floatingActionButton"); f.setAccessible(true);
        Object fab = f.get(com.cybenia.user.view.ui.floatWindow.FloatingButtonImpl.getInstance());
        System.out.println("DBG fab=" + fab);
        if (fab != null) { java.lang.reflect.Field r = com.cybenia.user.view.ui.floatWindow.FloatingActionButton.class.getDeclaredField("rootLayout"); r.setAccessible(true); System.out.println("DBG root=" + r.get(fab) + " found=" + root); }
        System.out.println("DBG session=" + com.cybenia.user.AldUserInitData.getInstance().mSession + " show=" + com.cybenia.common.model.InitResultInfo.getInstance().showFloatView
            + " sw=" + com.cybenia.sdk.AldTempData.getInstance().isSwitchAccountLoginSuccess + com.cybenia.sdk.AldTempData.getInstance().isSwitchThirdAccount);
        assertEquals(View.VISIBLE, root.getVisibility());
        tap(root.findViewById(ResourceUtil.getResId(game, "id", "ald_float_bt")));
        assertEquals(View.VISIBLE, root.findViewById(ResourceUtil.getResId(game, "id", "ald_float_main")).getVisibility());
        root.findViewById(ResourceUtil.getResId(game, "id", "ald_float_bind_account")).performClick();
        AccountBindActivity bind = nextScreen(game, AccountBindActivity.class);
        Sdk.waitFor("the binds", () -> LocalServer.requests().size() > 0 && false);
    }
}
