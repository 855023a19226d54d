/*
 * Walks the account flows from the example game through the SDK's own activities. These are
 * register, account and guest login, auto login, saved accounts, delete, switch, logout, the login
 * notice, help, the privacy policy and exit. Before each test, the server is started and init
 * state, the session and every saved account are cleared. startGame then waits for init and builds
 * the login screen the game opened. nextScreen takes each started intent off its activity's list
 * and builds that activity, and view() finds controls by resource name. Outcomes come from the
 * game's callback list (index 0 is the init callback), the server's accounts, toasts and dialogs.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenia.example.ExampleGameActivity;
import com.cybenia.sdk.AldGameManger;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.testing.Sdk;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.AldUserInitData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.sdk.util.ResourceUtil;
import app.sdk.util.UserStorage;
import localserver.LocalServer;

/** The account jobs from the example game through the SDK's own screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Kept so stopServer can tear the game down, and so the saved-accounts test can restart it.
     */
    private ActivityController<ExampleGameActivity> controller;
    private ExampleGameActivity game;

    @Before
    public void startServer() {
        Sdk.startServer();
        // The SDK's singletons outlive a test when Robolectric reuses the sandbox: start each test
        // as a first start of the game on a device with no saved account.
        ApiSpace.getInstance().isInit = false;
        AldUserInitData.getInstance().initResult = null;
        Sdk.logOut();
        UserStorage saved = UserStorage.getInstance(RuntimeEnvironment.getApplication());
        // getUsers gives null when nothing is saved, as the delete test asserts, so an empty list
        // is used in its place.
        for (AccountRecord r : saved.getUsers() == null ? new ArrayList<AccountRecord>() : saved.getUsers()) {
            saved.removeUser(r, RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LocalServer.stop();
    }

    /** Starts the game, waits for its init and returns the screen that login() opened. */
    private LoginActivity startGame() {
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = controller.get();
        Sdk.waitFor("the init answer", () -> ApiSpace.getInstance().isInit);
        return nextScreen(game, LoginActivity.class);
    }

    /** The next screen that the given activity started, created and shown. */
    private static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
        // The wait also checks the class, so an intent for a different screen does not end it;
        // startedBy only peeks, leaving the intent in place.
        Sdk.waitFor("the " + type.getSimpleName(), () -> {
            Intent i = Sdk.startedBy(from);
            return i != null && i.getComponent().getClassName().equals(type.getName());
        });
        // getNextStartedActivity returns the same intent that was peeked and takes it off the
        // list, so the next nextScreen call waits for a newer start.
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static <V extends View> V view(Activity a, String name) {
        // A missing id fails here with the view's name, rather than as a NullPointerException
        // later.
        V v = a.findViewById(ResourceUtil.getResId(a, "id", name));
        assertNotNull("view " + name, v);
        return v;
    }

    private static <V extends View> V view(Dialog d, String name) {
        // Dialog ids are resolved through the dialog's own context.
        V v = d.findViewById(ResourceUtil.getResId(d.getContext(), "id", name));
        assertNotNull("view " + name, v);
        return v;
    }

    private void waitForCallbacks(int count) {
        // Counts include the init callback: 1 after init, 2 after the first login, 3 after
        // another.
        Sdk.waitFor(count + " game callbacks", () -> game.callbacks.size() >= count);
    }

    private String uidOf(String userName) throws Exception {
        // Searches the server's accounts; an unknown name fails the test instead of yielding a
        // wrong uid.
        for (JSONObject a : LocalServer.accounts()) {
            if (a.getString("user_name").equals(userName)) {
                return a.getString("user_id");
            }
        }
        throw new AssertionError("no account " + userName);
    }

    /** From the main login view: register with this name and password, then wait for the callback. */
    private void register(LoginActivity login, String name, String password) {
        // Recorded before the clicks, so the wait is for exactly one more callback.
        int before = game.callbacks.size();
        // Switches the login view to registration, where the register fields are.
        view(login, "ald_login_account_fast_register").performClick();
        EditText account = view(login, "ald_login_account_username");
        account.setText(name);
        // The account name shows in capitals, not hidden; its text stays as typed.
        assertEquals(name.toUpperCase(), account.getTransformationMethod().getTransformation(account.getText(), account).toString());
        ((EditText) view(login, "ald_register_account_password")).setText(password);
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        // Registration logs the new account in, which is the one extra callback.
        waitForCallbacks(before + 1);
    }

    /** On the account login view: type the account and click login. */
    private static void typeLogin(LoginActivity login, String name, String password) {
        ((EditText) view(login, "ald_login_account_username")).setText(name);
        ((EditText) view(login, "ald_login_account_password")).setText(password);
        // No wait here: the caller waits on a callback or a toast, since a refusal gives no
        // callback.
        view(login, "ald_login_pwd_confirm").performClick();
    }

    @Test
    public void registerThenLogInWithThatAccount() throws Exception {
        // Granted before the game starts, so registration can save its picture to the album.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        LoginActivity first = startGame();
        register(first, "player1", "secret12");
        // Index 1 is the first login, right after the init callback at index 0.
        assertEquals("onLoginFinished true uid=" + uidOf("player1"), game.callbacks.get(1));
        assertTrue(first.isFinishing());
        // The register screen with the new name and password went to the album (the media store's first insert, id 1) as a PNG.
        ContentValues saved = Shadows.shadowOf(first.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The two values are joined so that one assertion shows both on failure.
        assertEquals("image/png DCIM/Camera", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE) + " " + saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertNotNull(BitmapFactory.decodeStream(first.getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1))));
        assertEquals(first.getString(ResourceUtil.getResId(first, "string", "ald_you_account_pwd_success_save_album")), ShadowToast.getTextOfLatestToast());

        // The second login opens the screen with the account saved by registration.
        AldGameManger.getInstance().login(game);
        LoginActivity second = nextScreen(game, LoginActivity.class);
        // Leaves the auto-login view for the account view; without this click the saved account
        // logs in by itself, as nextLoginAutoLogsInTheSavedAccount shows.
        view(second, "gowan_login_auto_change_account").performClick();
        typeLogin(second, "player1", "secret12");
        // Three callbacks: init, the registration's login and this login.
        waitForCallbacks(3);
        assertEquals("onLoginFinished true uid=" + uidOf("player1"), game.callbacks.get(2));
        assertTrue(second.isFinishing());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity first = startGame();
        register(first, "player2", "secret12");
        // Without the storage permission nothing goes to the album, and the toast says why.
        assertTrue(Shadows.shadowOf(first.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(first.getString(ResourceUtil.getResId(first, "string", "ald_storage_permissions_missing")), ShadowToast.getTextOfLatestToast());
        AldGameManger.getInstance().login(game);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        view(login, "gowan_login_auto_change_account").performClick();

        // An empty password is refused before any request, so the toast is checked without
        // waiting.
        typeLogin(login, "player2", "");
        assertEquals(login.getString(ResourceUtil.getResId(login, "string", "ald_user_and_pwd_cant_be_empty")),
                ShadowToast.getTextOfLatestToast());
        typeLogin(login, "player2", "wrong123");
        // The wrong password reaches the server, and its refusal text comes back as the toast.
        Sdk.waitFor("the server's answer", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // Still only init and the registration's login: neither refusal reached the game.
        assertEquals(2, game.callbacks.size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestLoginGivesTheSameAccountTwiceOnOneDevice() throws Exception {
        LoginActivity login = startGame();
        // The policy box is not ticked yet, so this click logs nothing in.
        view(login, "ald_login_account_fast_guest").performClick();
        // Only the init callback, since no login happened.
        assertEquals(1, game.callbacks.size());
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_login_account_fast_guest").performClick();
        waitForCallbacks(2);
        // At this point the server's only account is the guest that the click made.
        JSONObject guest = LocalServer.accounts().get(0);
        assertEquals("onLoginFinished true uid=" + guest.getString("user_id"), game.callbacks.get(1));

        AldGameManger.getInstance().login(game);
        LoginActivity again = nextScreen(game, LoginActivity.class);
        view(again, "gowan_login_auto_change_account").performClick();
        ((CheckBox) view(again, "ald_privacy_policy_checkbox")).setChecked(true);
        view(again, "ald_login_account_fast_guest").performClick();
        waitForCallbacks(3);
        // The same callback text means the same uid: the device got its old guest account back.
        assertEquals(game.callbacks.get(1), game.callbacks.get(2));
        // The second guest login created no second account.
        assertEquals(1, LocalServer.accounts().size());
    }

    @Test
    public void nextLoginAutoLogsInTheSavedAccount() throws Exception {
        register(startGame(), "player3", "secret12");
        AldGameManger.getInstance().login(game);
        LoginActivity auto = nextScreen(game, LoginActivity.class);
        TextView greeting = view(auto, "gowan_login_auto_username");
        // The auto-login view greets the saved account by name.
        assertTrue(greeting.getText().toString().contains("player3"));
        // No click is made: the saved account logs in by itself as the third callback.
        waitForCallbacks(3);
        assertEquals("onLoginFinished true uid=" + uidOf("player3"), game.callbacks.get(2));
        // The screen may finish some looper passes after the login, hence the wait.
        Sdk.waitFor("the auto login screen to close", auto::isFinishing);
    }

    @Test
    public void savedAccountsPersistAndTheirDeleteButtonRemovesOne() throws Exception {
        register(startGame(), "player4", "secret12");
        // The account must be stored before the game is torn down, since the restart reads it
        // back.
        Sdk.waitFor("the saved account", () -> UserStorage.getInstance(game).getUsers() != null);
        // Ends the first game run; UserStorage keeps the account across the restart.
        controller.pause().stop().destroy();
        // Cleared again so the second startGame waits for a fresh init answer.
        ApiSpace.getInstance().isInit = false;
        LoginActivity login = startGame();
        view(login, "gowan_login_auto_change_account").performClick();
        // The selector shows saved accounts in a popup window, outside the activity's own view
        // tree.
        view(login, "ald_login_pwd_account_select").performClick();
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getResId(login, "id", "gowan_login_select_list_view"));
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter, as the list would build it, to reach its
        // delete button.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(ResourceUtil.getResId(login, "id", "gowan_login_select_account_clear")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The account is removed only once the confirm dialog's action button is clicked.
        view(confirm, "gowan_dialog_action").performClick();
        assertEquals(0, list.getAdapter().getCount());
        // With the last account removed, getUsers gives null rather than an empty list.
        assertTrue(UserStorage.getInstance(login).getUsers() == null);
    }

    @Test
    public void deleteAccountButtonDeletesTheLoggedInAccountOnTheServer() throws Exception {
        register(startGame(), "player9", "secret12");
        AldGameManger.getInstance().login(game);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        view(login, "gowan_login_auto_change_account").performClick();
        // The delete acts on the logged-in account, player9.
        view(login, "ald_delete_account").performClick();
        view(ShadowDialog.getLatestDialog(), "gowan_dialog_action").performClick();
        String deleted = login.getString(ResourceUtil.getResId(login, "string", "ald_account_delete_success"));
        Sdk.waitFor("the server's answer", () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        // The server's first account, player9, is now flagged deleted.
        assertTrue(LocalServer.accounts().get(0).getBoolean("deleted"));
        typeLogin(login, "player9", "secret12");
        // The server refuses the deleted account's credentials.
        Sdk.waitFor("the refusal", () -> "This account has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The attempt gave no login: only init and the registration's login.
        assertEquals(2, game.callbacks.size());
    }

    @Test
    public void examineLoginUsesTheReviewAccountThatInitHandsOut() throws Exception {
        // With is_examine set, the init answer hands out the examine credentials, and the SDK logs
        // in with them by itself.
        LocalServer.initData("1001").put("examine",
                new JSONObject().put("is_examine", 1).put("username", "reviewer").put("password", "review12"));
        startGame();
        // Two callbacks with no click: init and the examine account's login.
        waitForCallbacks(2);
        assertEquals("onLoginFinished true uid=" + uidOf("reviewer"), game.callbacks.get(1));
    }

    @Test
    public void afterLogoutLoginReopensTheAccountView() throws Exception {
        register(startGame(), "player5", "secret12");
        RoleData role = new RoleData();
        role.setServerId("s1");
        role.setRoleId("r1");
        // Reports a role for the logged-in account, which the server records as a role event.
        AldGameManger.getInstance().roleLogin(game, role);
        Sdk.waitFor("the role report", () -> LocalServer.roleEvents().size() == 1);
        // With a role reported the game itself calls login() after logout.
        AldGameManger.getInstance().logout(game);
        // The logout itself starts no screen here.
        assertEquals(null, Sdk.startedBy(game));
        AldGameManger.getInstance().login(game);
        LoginActivity login = nextScreen(game, LoginActivity.class);
        // The account view comes prefilled with the last account's name.
        assertEquals("player5", ((EditText) view(login, "ald_login_account_username")).getText().toString());
        // Logs in with the prefilled account.
        view(login, "ald_login_pwd_confirm").performClick();
        waitForCallbacks(3);
        assertEquals("onLogout", game.callbacks.get(2));
        // The game logs in again on onLogout: the new account.
        assertEquals("onLoginFinished true uid=" + uidOf("player5"), game.callbacks.get(3));
        // Without a role since that login, logout reopens the account view by itself.
        AldGameManger.getInstance().logout(game);
        // The started screen opens on the account login view, which the "type" extra names.
        assertEquals(LoginActivity.LoginViewEnum.ACCOUNT_LOGIN_VIEW.toString(), Sdk.startedBy(game).getStringExtra("type"));
    }

    @Test
    public void switchAccountFromItsActivity() throws Exception {
        register(startGame(), "player6", "secret12");
        // Built directly, with no intent from the game.
        SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        view(switcher, "ald_switch_account_account_login").performClick();
        // The switch screen closes itself once it has started the login screen.
        assertTrue(switcher.isFinishing());
        // The login screen was started by the switch screen, so its intent is on that screen's
        // list, not the game's.
        LoginActivity login = nextScreen(switcher, LoginActivity.class);
        view(login, "ald_login_account_fast_register").performClick();
        ((EditText) view(login, "ald_login_account_username")).setText("player7");
        ((EditText) view(login, "ald_register_account_password")).setText("secret12");
        ((CheckBox) view(login, "ald_privacy_policy_checkbox")).setChecked(true);
        view(login, "ald_register_account_register").performClick();
        waitForCallbacks(3);
        // Switching first tells the game it was logged out.
        assertEquals("onLogout", game.callbacks.get(2));
        // The game logs in again on onLogout: the new account.
        assertEquals("onLoginFinished true uid=" + uidOf("player7"), game.callbacks.get(3));
    }

    @Test
    public void loginNoticeFromTheInitAnswerShowsAfterLogin() throws Exception {
        LocalServer.initData("1001").put("login_notice", new JSONObject().put("title", "Event").put("content", "Double drops today"));
        LoginActivity login = startGame();
        register(login, "player8", "secret12");
        // After the registration's login, the latest dialog is the notice built from the init
        // answer.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Event", ((TextView) view(notice, "gowan_dialog_title")).getText().toString());
        view(notice, "gowan_dialog_action").performClick();
        // The login screen finishes only after the notice is dismissed.
        assertTrue(login.isFinishing());
    }

    @Test
    public void helpShowsTheInitAnswersTextWithACopyButton() throws Exception {
        // The help text comes from the init answer's help_url field.
        LocalServer.initData("1001").put("help_url", "Support qq：12345");
        LoginActivity login = startGame();
        // No view opens the real-name register view (tag 15); its help button is the one tagged 7.
        View realName = new View(login);
        realName.setTag(LoginActivity.OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER);
        // Calls the click handler directly with a view carrying the tag, to reach a view no
        // control opens.
        login.onClick(realName);
        view(login, "gowan_register_real_name_help").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Support qq：12345", ((TextView) view(dialog, "tv_content")).getText().toString());
        // The dialog's action button copies to the clipboard.
        view(dialog, "tv_action").performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) login.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Only 12345 is copied, not the whole help text.
        assertEquals("12345", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void privacyPolicyPagesThroughItsText() throws Exception {
        LoginActivity login = startGame();
        view(login, "ald_privacy_policy").performClick();
        PrivacyPolicyActivity policy = nextScreen(login, PrivacyPolicyActivity.class);
        // Focus is given before reading; the test expects the first page to be filled once the
        // window has focus.
        policy.onWindowFocusChanged(true);
        TextView text = view(policy, "ald_privacy_policy_txt");
        String first = text.getText().toString();
        assertFalse(first.isEmpty());
        view(policy, "ald_privacy_policy_right_arrow").performClick();
        // The right arrow moved to a different page.
        assertFalse(first.equals(text.getText().toString()));
        // Paged to the end, the pages hold every line of the text once, in order.
        StringBuilder read = new StringBuilder(first);
        // The loop stops when a click leaves the text unchanged. Trace: after the click above, the
        // text is page 2, which differs from page 1, so page 2 is appended and the arrow is
        // clicked again. On the last page the click changes nothing, so the last page is appended
        // once and the loop ends.
        for (String page = first; !page.equals(text.getText().toString()); view(policy, "ald_privacy_policy_right_arrow").performClick()) {
            page = text.getText().toString();
            read.append("\n").append(page);
        }
        String policyText = new String(policy.getAssets().open("privacy_policy_en.txt").readAllBytes(), "UTF-8");
        // The pages joined by newlines must rebuild the asset text exactly, apart from leading and
        // trailing whitespace.
        assertEquals(policyText.trim(), read.toString().trim());
        // Focus coming back, from a dialog say, leaves the reader on the page they are at.
        String last = text.getText().toString();
        policy.onWindowFocusChanged(false);
        policy.onWindowFocusChanged(true);
        assertEquals(last, text.getText().toString());
        view(policy, "ald_privacy_policy_enter").performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void exitGivesOnExitTrueOnConfirmAndFalseOnClose() {
        startGame();
        // Back on the game opens the SDK's exit dialog.
        game.onBackPressed();
        // Confirming gives onExit true.
        view(ShadowDialog.getLatestDialog(), "gowan_dialog_action").performClick();
        game.onBackPressed();
        // Cancelling closes the dialog and gives onExit false.
        view(ShadowDialog.getLatestDialog(), "gowan_dialog_cancel").performClick();
        // Index 0 is the init callback, so the two exit callbacks sit at indexes 1 and 2.
        assertEquals(Arrays.asList("onExit true", "onExit false"), game.callbacks.subList(1, 3));
    }
}
