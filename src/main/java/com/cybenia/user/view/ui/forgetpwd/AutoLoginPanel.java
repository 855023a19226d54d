/*
 * Drives the automatic re-login screen. The constructor inflates the layout, greets the saved user
 * and posts AutoLoginDelayTask, which calls back into autoLogin, loginWithAuth or, after the
 * third-party check, loginWithCredentials. Each route hands the server reply to a callback class
 * in this package. That class reads the package-private fields clickListener, activity and
 * loginCallback, then either reports success or calls switchAccount. The stopped flag is checked
 * only by AutoLoginDelayTask, before it starts a login.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.LoginActivity;

import app.sdk.info.LoginTypes;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
public class AutoLoginPanel extends LoginPanel {
    private AsyncTask<Integer, Void, String> autoLoginTask;
    View.OnClickListener clickListener;
    private LinearLayout titleLayout;
    private TextView usernameView;
    /**
     * Set by switchAccount and cancelAutoLogin, so a still-pending AutoLoginDelayTask returns
     * without sending a request.
     */
    boolean stopped;
    Activity activity;
    /**
     * The callback classes notify this listener with onSuccess, or with onFailure(0) on the
     * auto-login failure paths.
     */
    LoginActivity.LoginResultListener loginCallback;

    /**
     * The fields are assigned before setupViews and the delayed posts, so every posted task and
     * callback finds them set.
     */
    public AutoLoginPanel(final Activity activity, View.OnClickListener onClickListener, LoginActivity.LoginResultListener listener) {
        super(activity, "ald_login_auto");
        this.clickListener = onClickListener;
        this.loginCallback = listener;
        this.activity = activity;
        setupViews(activity, onClickListener);
        // The title hides at 1.5 seconds and the login attempt below is posted for 2 seconds, so
        // the greeting row is already gone when the request starts.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);
        rootView.postDelayed(new AutoLoginDelayTask(this ,activity), 2000L);
    }

    /**
     * Route for session login type 9: it sends a guest login with three empty strings, and
     * AutoLoginTokenCallback handles the reply.
     */
    final void loginWithAuth(final Activity activity) {
        ApiClient.getInstance().guestLogin(
                "",
                "",
                "",
                new AutoLoginTokenCallback(this ,activity));
    }

    //设置界面
    private void setupViews(Activity activity, View.OnClickListener clickListener) {
        titleLayout = rootView
                .findViewById(ResourceUtil.getResId(activity, "id", "ald_auto_title_layout"));
        usernameView = rootView
                .findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_auto_username"));
        ImageView iconView = rootView
                .findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_auto_usericon"));
        String helloText = this.activity.getResources().getString(
                ResourceUtil.getResId(activity, "string", "ald_hello")
        );
        // The two leading spaces separate the welcome-back text from the username that precedes
        // it.
        String welcomeBack = "  " + this.activity.getResources().getString(
                ResourceUtil.getResId(activity, "string", "ald_welcome_back")
        );
        // With a session, the text is the hello string, then the login-type name unless it is none
        // or account, then the username in the theme colour, then welcome-back. Without a session
        // it is only hello plus welcome-back.
        if (AldUserInitData.getInstance().mSession != null) {
            String userName = AldUserInitData.getInstance().mSession.userName;
            String loginType = LoginTypes.nameOf(AldUserInitData.getInstance().mSession.loginType);
            if (!loginType.equals("none") && !loginType.equals("account")) {
                // The raw type name guest is replaced by its localised string; other type names
                // are shown as nameOf returns them.
                if (loginType.equals("guest")) {
                    loginType = this.activity.getResources().getString(
                            ResourceUtil.getResId(activity, "string", "ald_guest")
                    );
                }
                // For example, hello "Hi " plus a localised guest name "Guest" gives helloText "Hi
                // Guest ", so the username starts at index 9.
                helloText += "" + loginType + " ";
            }
            SpannableStringBuilder span = new SpannableStringBuilder(helloText + userName + welcomeBack);
            int color = this.activity.getResources().getColor(
                    ResourceUtil.getResId(activity, "color", "ald_theme_color"));
            // The span runs from the end of helloText for exactly the username's length, so the
            // colour stops before welcomeBack's leading spaces.
            span.setSpan(
                    new ForegroundColorSpan(color),
                    helloText.length(),
                    (helloText.length() + AldUserInitData.getInstance().mSession.userName.length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            usernameView.setText(span);
        } else {
            usernameView.setText(helloText + welcomeBack);
        }

        ImageView loadingImg = rootView
                .findViewById(ResourceUtil.getResId(activity, "id", "gowan_loading_img"));
        // The loading image's drawable must be an AnimationDrawable for this cast; starting it
        // keeps the spinner running while the delayed login is pending.
        AnimationDrawable animationDrawable = (AnimationDrawable)loadingImg.getDrawable();
        animationDrawable.start();

        TextView switchButton = rootView
                .findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_auto_change_account"));
        // Tag 1 is the value the shared click listener receives from this button.
        switchButton.setTag(1);
        switchButton.setOnClickListener(clickListener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Abandons auto-login and hands control to another screen through the shared click listener.
     * It stops pending work, clears the logged-in flag, reloads the saved user, then fires a click
     * on a throwaway view.
     */
    public void switchAccount(final Activity activity) {
        FLogger.d("切换帐号");
        stopped = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        AldTempData.getInstance().isLogin = false;
        // Called before the session's login type is read below, so the tag is chosen from the
        // session present after this call.
        AldUserInitData.getInstance().autoLoadUser(activity);
        View tempView = new View(activity);
        tempView.setOnClickListener(clickListener);
        // Login types 1, 2 and 6 get tag 11 and every other type gets 105; the click listener
        // receives that tag.
        int type = AldUserInitData.getInstance().mSession.loginType;
        if (type == 1
                || type == 2
                || type == 6
        ) {
            tempView.setTag(11);
        } else {
            tempView.setTag(105);
        }
        // The view is never attached to a window; performClick still calls its listener with this
        // view and the chosen tag.
        tempView.performClick();
    }

    /**
     * Only blocks a still-pending AutoLoginDelayTask; it neither changes login state nor notifies
     * the listener.
     */
    public void cancelAutoLogin() {
        stopped = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    /**
     * Returns quietly without a session; otherwise it sends the saved username and password, and
     * AutoLoginPasswordCallback decides between success and switchAccount.
     */
    public void autoLogin() {
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }
        FLogger.d("自动登录");
        ApiClient.getInstance().loginAuto(
                AldUserInitData.getInstance().mSession.userName
                , AldUserInitData.getInstance().mSession.password
                , new AutoLoginPasswordCallback(this)
        );
    }

    /**
     * AutoLoginResultCallback calls this with the mode, open_id and token it read. The type is
     * also handed to AutoLoginThirdPartyCallback so that handleLogin records it as the login type.
     */
    public void loginWithCredentials(final Activity activity, int type, String id, String token) {
        ApiClient.getInstance().loginByAccount(type,
                id,
                token,
                new AutoLoginThirdPartyCallback(this ,activity, type));
    }
}
