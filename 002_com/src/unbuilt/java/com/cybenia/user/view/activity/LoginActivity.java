/*
 * Hosts the SDK login screens in one reused FrameLayout and swaps between them. On create it loads
 * the saved session, then picks the first screen. An explicit "type" extra wins. Otherwise a login
 * type the status checker accepts is retried through the SDK router, and a saved password or login
 * type 9 goes straight to auto login. Anything else shows the main login screen. Screens are built
 * on first use and kept in fields; onClick dispatches on the clicked view's Integer tag, and
 * LoginResultHandler finishes the activity after a successful login.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.cybenia.user.SessionManager;
import com.cybenia.user.UserManager;
import com.cybenia.user.channel.LoginCallback;
import com.cybenia.user.view.ui.login.AutoLoginView;
import com.cybenia.user.view.ui.login.BaseLoginView;
import com.cybenia.user.view.ui.login.ForgetPasswordDialog;
import com.cybenia.user.view.ui.login.LoginMainView;
import com.cybenia.user.view.ui.login.PhoneLoginView;
import com.cybenia.user.view.ui.login.PhoneRegisterView;
import com.cybenia.user.view.ui.login.PwdLoginView;
import com.cybenia.user.view.ui.login.RealNameRegisterView;
import com.cybenia.user.view.ui.login.RealNameRegisterView2;
import com.cybenia.user.view.ui.login.RegisterView;
import app.sdk.result.ResultInfo;
import app.sdk.result.StatusChecker;
import app.sdk.util.ResourceUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private RegisterView mainLoginView;
    private PwdLoginView accountLoginView;
    private AutoLoginView autoLoginView;
    /**
     * 手机登录界面
     */
    private PhoneLoginView phoneLoginView;
    private PhoneRegisterView socialLoginView;
    private RealNameRegisterView gameLoginView;
    private RealNameRegisterView2 registerView;
    private BaseLoginView forgetPasswordView;

    private FrameLayout contentLayout;

    /**
     * The screen last passed to switchView; onBackPressed compares it with autoLoginView.
     */
    private BaseLoginView currentView;
    private ForgetPasswordDialog realNameView;
    private LoginMainView accountLoginFormView;

    /**
     * Shared by every screen that reports login results; it must exist before any screen is built,
     * since screens receive it in their constructors.
     */
    private LoginResultListener loginResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are set on the decor view before super.onCreate and before any content
        // is attached.
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // One container for the whole activity; switchView swaps its only child instead of
        // starting new activities.
        contentLayout = new FrameLayout(this);

        loginResultListener = new LoginResultHandler(this);
        startLoginFlow();
    }

    private void startLoginFlow() {
        // The session must be loaded first, because the checks after the intent read its loginType
        // and password.
        SessionManager.getInstance().loadSession(this);

        Intent startIntent = getIntent();
        if (startIntent != null) {
            // The extra must be exactly one enum name: valueOf throws IllegalArgumentException for
            // any other non-null string, while a missing extra falls through to the session
            // checks.
            String typeFlag = startIntent.getStringExtra("type");
            if (typeFlag != null) {
                switch (LoginViewEnum.valueOf(typeFlag)) {
                    case MAIN_LOGIN_VIEW:
                        showMainLoginView();
                        return;
                    case ACCOUNT_LOGIN_VIEW:
                        showAccountLoginView();
                        return;
                    case AUTO_LOGIN_VIEW:
                        showAutoLoginView();
                        return;
                }
            }
        }

        Session session = SessionManager.getInstance().session;
        // When the checker accepts the stored login type, login is retried through the SDK router
        // for that type and the screen is chosen only when the callback arrives; the return keeps
        // the password check below from switching screens first.
        if ((StatusChecker.getInstance().isFinalStatus(session.loginType))) {
            UserManager.getInstance().sdkRouter.login(this, session.loginType, new LoginCallback() {
                @Override
                public void onLoginResult(ResultInfo resInfo) {
                    // Only result code 0 leads to the auto-login screen; every other code falls
                    // back to the main screen.
                    if (resInfo.code == 0) {
                        Logger.d("第三方自动登录");
                        showAutoLoginView();
                        return;
                    }
                    showMainLoginView();
                }
            });
            return;
        }
        // 非第三方注册形式进入此处
        if ((!TextUtils.isEmpty(session.password)) || session.loginType == 9) {
            FLogger.d("游客或账号密码 自动登录");
            showAutoLoginView();
            return;
        }
        Logger.d("登录主页");
        showMainLoginView();
    }

    /**
     * Same create-once-and-reuse pattern as the other show methods; tags 5 and 11 in onClick do
     * the same inline.
     */
    private void showAccountLoginView() {
        if (accountLoginView == null) {
            accountLoginView = new PwdLoginView(this, this, loginResultListener);
        }
        switchView(accountLoginView);
    }

    private void showAutoLoginView() {
        if (autoLoginView == null) {
            autoLoginView = new AutoLoginView(this, this, loginResultListener);
        }
        switchView(autoLoginView);
    }

    /**
     * Package-visible so LoginResultHandler can return to the main screen after a failed login.
     */
    final void showMainLoginView() {
        if (accountLoginFormView == null) {
            accountLoginFormView = new LoginMainView(this, this, loginResultListener);
        }
        switchView(accountLoginFormView);
    }

    /**
     * Removing all views first keeps at most one screen in the container, so a reused screen's
     * rootView is not added while still attached.
     */
    private void switchView(BaseLoginView view) {
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(view.rootView);
        this.setContentView(this.contentLayout);
        this.contentLayout.requestFocus();
        this.currentView = view;
        // Only the auto-login and forget-password screens set the container background to
        // transparent.
        if (view == autoLoginView || view == forgetPasswordView) {
            this.contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    public enum LoginViewEnum {
        MAIN_LOGIN_VIEW,
        ACCOUNT_LOGIN_VIEW,
        AUTO_LOGIN_VIEW,
    }

    public interface LoginResultListener {

        void onLoginSuccess();

        void onLoginFailure(int reason);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Every clicked view routed here must carry an Integer tag, or the cast and unboxing
        // throw. Screens are created on first click and reused, so whatever they hold survives
        // switching away and back.
        switch (((Integer) v.getTag()).intValue()) {
            case 8:
                if (this.socialLoginView == null) this.socialLoginView = new PhoneRegisterView(this, this);
                switchView(this.socialLoginView);
                return;
            case 4:
                if (this.realNameView == null) this.realNameView = new ForgetPasswordDialog(this, this);
                // The dialog is reused, so its steps are reset before each showing to start again
                // from the first step.
                this.realNameView.resetSteps();
                switchView(this.realNameView);
                return;
            case 6:
                if (this.mainLoginView == null) this.mainLoginView = new RegisterView(this, this, loginResultListener);
                switchView(this.mainLoginView);
                return;
            case 5:
                if (accountLoginView == null) {
                    accountLoginView = new PwdLoginView(this, this, loginResultListener);
                }
                switchView(accountLoginView);
                return;
            case 10:
                // Actions such as register or login run only if their screen was created by an
                // earlier click; otherwise the click does nothing.
                if (this.mainLoginView != null) this.mainLoginView.register(this);
                return;
            case 13:
                if (this.phoneLoginView != null)
                    this.phoneLoginView.login(this);
                return;
            case 1:
                if (autoLoginView != null)
                    this.autoLoginView.switchAccount(this);
                return;
            case 91:
                // always ends in a NullPointerException
                Intent intent4 = new Intent(this, WebviewPageActivity.class);
                new StringBuilder().append("webview_url");
                SessionManager.getInstance().accountStore.getWebviewUrl();
                throw null;
            case 11:
                if (accountLoginView == null) {
                    accountLoginView = new PwdLoginView(this, this, loginResultListener);
                }
                switchView(accountLoginView);
                return;
            case 7:
                // always ends in a NullPointerException
                SessionManager.getInstance().accountStore.getLinkUrl();
                throw null;
            case 9:
                // always ends in a NullPointerException
                Intent intent = new Intent(this, WebviewPageActivity.class);
                SessionManager.getInstance().accountStore.getPageUrl();
                throw null;
            case 2:
                if (this.phoneLoginView == null)
                    this.phoneLoginView = new PhoneLoginView(this, this);
                switchView(this.phoneLoginView);
                return;
            case 105:
                if (accountLoginFormView == null) {
                    accountLoginFormView = new LoginMainView(this, this, loginResultListener);
                }
                switchView(accountLoginFormView);
                return;
            case 12:
                // Several get-code buttons share tag 12, so the button id, matched against ids
                // looked up by resource name on each click, picks which screen sends the code.
                int buttonId = v.getId();
                if (buttonId == ResourceUtil.getResourceId(this, "id", "gowan_login_phone_get_code")) {
                    this.phoneLoginView.requestSmsCode(this);
                } else if (buttonId == ResourceUtil.getResourceId(this, "id", "gowan_register_phone_get_code")) {
                    this.socialLoginView.requestSmsCode(this);
                } else if (buttonId == ResourceUtil.getResourceId(this, "id", "gowan_register_real_name_phone_get_code")) {
                    this.registerView.requestSmsCode(this);
                } else if (buttonId == ResourceUtil.getResourceId(this, "id", "ald_forget_2_get_code")) {
                    this.realNameView.sendCode(this);
                }
                return;
            case 14:
                if (this.socialLoginView != null) this.socialLoginView.register(this);
                return;
            case 25:
                if (this.realNameView != null) {
                    this.realNameView.changePassword(this, new ObjCallBack() {
                        @Override
                        public void onFinish(Object obj) {
                            // The result is taken as a username/password pair: index 0 fills the
                            // username field and index 1 the password field, then the account
                            // login screen is shown prefilled. A result that is not a String array
                            // is ignored.
                            if (obj instanceof String[]) {
                                String[] pair = (String[]) obj;
                                if (accountLoginView == null) {
                                    accountLoginView = new PwdLoginView(LoginActivity.this, LoginActivity.this, loginResultListener);
                                }
                                accountLoginView.usernameInput.setText(pair[0]);
                                accountLoginView.passwordInput.setText(pair[1]);
                                switchView(accountLoginView);
                            }
                        }
                    });
                }
                return;
            case 18:
                if (this.registerView != null) this.registerView.register(this);
                return;
            case 17:
                if (this.gameLoginView != null) this.gameLoginView.register(this);
                return;
            case 22:
                if (this.forgetPasswordView == null) this.forgetPasswordView = new BaseLoginView(this);
                switchView(this.forgetPasswordView);
                this.forgetPasswordView.attachActivity(this);
                return;
            case 15:
                if (this.gameLoginView == null) this.gameLoginView = new RealNameRegisterView(this, this);
                switchView(this.gameLoginView);
                return;
            case 16:
                if (this.registerView == null) this.registerView = new RealNameRegisterView2(this, this);
                switchView(this.registerView);
                return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every screen built so far receives each activity result, in this order; screens never
        // built are skipped.
        if (accountLoginView != null) {
            accountLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (accountLoginFormView != null) {
            accountLoginFormView.forwardActivityResult(this, requestCode, resultCode, data);
        }
        if (autoLoginView != null) {
            autoLoginView.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity; it only calls cancelLogin when
        // the auto-login screen is showing.
        if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
            autoLoginView.cancelLogin();
        }
    }

    @Override
    public int getScreenOrientation() {
        // Read from the GameSdkImpl singleton's screenOrientation on each call.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FLogger.d("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLogger.d("onRestoreInstanceState");
    }
}
