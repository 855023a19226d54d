/*
 * Runs the SDK login flow inside one activity by swapping panels in a single FrameLayout instead
 * of starting new activities. onCreate builds a shared LoginResultListener. checkLoginType then
 * chooses the first panel from the "type" extra or, failing that, from the saved Session:
 * third-party, password or guest auto-login, or the main login panel. Clicks reach onClick, which
 * dispatches on each view's tag to build a panel lazily and show it through switchView, or to call
 * an action on a panel built earlier. Activity results are forwarded to whichever of three panels
 * exist.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.sdk.info.LoginTypes;
import sdk.core.base.util.ResourceUtil;
import sdk.core.base.util.log.Logger;
import sdk.core.base.util.log.ReportLog;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdk;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.ui.forgetpwd.AccountLoginView;
import com.cybenia.user.view.ui.forgetpwd.AutoLoginPanel;
import com.cybenia.user.view.ui.forgetpwd.ForgetPwdView;
import com.cybenia.user.view.ui.forgetpwd.LoginPanel;
import com.cybenia.user.view.ui.forgetpwd.MainLoginView;
import com.cybenia.user.view.ui.forgetpwd.PhoneLoginView;
import com.cybenia.user.view.ui.forgetpwd.PhoneRegisterView;
import com.cybenia.user.view.ui.forgetpwd.RealNameRegisterView;
import com.cybenia.user.view.ui.forgetpwd.RealNameView;
import com.cybenia.user.view.ui.forgetpwd.RegisterPanel;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The AutoLoginPanel that showAutoLoginView displays; tag 1 switches its account and
     * onBackPressed cancels its auto-login.
     */
    private AutoLoginPanel registerView;
    private PhoneLoginView phoneLoginView;
    /**
     * PhoneRegisterView built by tag 8; tags 14 and 12 act on it afterwards.
     */
    private PhoneRegisterView forgetPasswordView;
    private AccountLoginView accountLoginView;
    /**
     * LoginPanel built by tag 22; switchView gives it a transparent background.
     */
    private LoginPanel autoLoginView;
    private FrameLayout contentLayout;
    /**
     * Last panel passed to switchView; onBackPressed compares it with registerView.
     */
    private LoginPanel currentView;
    /**
     * RegisterPanel built by tag 6; tag 10 calls register on it only if it exists.
     */
    private RegisterPanel mainLoginView;
    private RealNameView realNameView;
    /**
     * ForgetPwdView built by tag 4 and reset on every show; tags 12 and 25 call into it.
     */
    private ForgetPwdView accountView;
    /**
     * MainLoginView shown by showMainLoginView and by tag 105, and a target of forwarded activity
     * results.
     */
    private MainLoginView resultView;
    /**
     * RealNameRegisterView built by tag 16; tags 18 and 12 act on it.
     */
    private RealNameRegisterView phoneRegisterView;
    /**
     * Panels receive this reference when constructed, so it must be set first; onCreate assigns it
     * before checkLoginType builds any panel.
     */
    private LoginResultListener loginResultListener;

    private void checkLoginType() {
        // Registers this activity with UserManager before any panel is built or any third-party
        // login starts.
        UserManager.getInstance().setActivity(this);

        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            // valueOf throws IllegalArgumentException when the extra is not exactly one of the
            // LoginViewEnum constant names.
            switch (LoginViewEnum.valueOf(getIntent().getStringExtra("type"))) {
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

        // The session is consulted only when no "type" extra is given.
        Session session = UserManager.getInstance().session;

        if (LoginTypes.isThirdParty(session.loginType)) {
            // Third-party login is asynchronous, and no panel is shown until its callback picks
            // auto-login on code 0 or the main panel otherwise.
            UserSdk.getInstance().thirdPartySdks.login(this, session.loginType,
                    new IResultInfoCallBack() {
                        @Override
                        public void onResultReceived(ResultInfo result) {
                            if (result.code == 0) {
                                ReportLog.log("第三方自动登录");
                                showAutoLoginView();
                            } else {
                                showMainLoginView();
                            }
                        }
                    });
        } else if (!TextUtils.isEmpty(session.password) || session.loginType == 9) {
            // 9 is the guest login type
            Logger.log((Object) "游客或账号密码 自动登录");
            showAutoLoginView();
        } else {
            ReportLog.log("登录主页");
            showMainLoginView();
        }
    }


    /**
     * Each panel is created once and reused, so returning to it shows the same instance with its
     * views as they were left.
     */
    private void showAccountLoginView() {
        if (accountLoginView == null) {
            accountLoginView = new AccountLoginView(this, this, loginResultListener);
        }
        switchView(accountLoginView);
    }

    private void showAutoLoginView() {
        if (registerView == null) {
            registerView = new AutoLoginPanel(this, this, loginResultListener);
        }
        switchView(registerView);

    }

    final void showMainLoginView() {
        if (resultView == null) {
            resultView = new MainLoginView(this, this, loginResultListener);
        }
        switchView(resultView);
    }

    /**
     * Replaces whatever is in the shared container with the panel's rootView and calls
     * setContentView on every switch. The container then takes focus, and the panel is recorded as
     * current for onBackPressed.
     */
    private void switchView(LoginPanel view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view.rootView);
        setContentView(contentLayout);
        contentLayout.requestFocus();
        currentView = view;

        // Only the auto-login panel and the tag-22 LoginPanel get the fully transparent color
        // (alpha 0).
        if (view == registerView || view == autoLoginView) {
            contentLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System UI flags are set before super.onCreate to hide the status bar and let content lay
        // out beneath it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        contentLayout = new FrameLayout(this);

        loginResultListener = new LoginResultListener() {
            @Override
            public void onSuccess() {
                // onSuccess posts finish to the UI thread, so callers may invoke it from any
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReportLog.log("LoginActivity.class--onCreate()--loginResultListener: success");
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                ReportLog.log("LoginActivity.class--onCreate()--loginResultListener: failure " + errorCode);
                // Any code other than 1 returns to the main login panel, while code 1 leaves the
                // current panel in place. Unlike onSuccess, this runs on the calling thread and
                // touches views, so it must be called on the UI thread.
                if (errorCode != 1) {
                    showMainLoginView();
                }
            }
        };

        checkLoginType();
    }

    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log((Object) "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.log((Object) "onRestoreInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes an Integer tag, so a clicked view with no tag throws
        // NullPointerException and one with a non-Integer tag throws ClassCastException; tags not
        // listed below do nothing.
        switch ((int) v.getTag()) {
            
            case 1:
                if (registerView != null) {
                    registerView.switchAccount(this);
                }
                break;
            case 4:

                if (accountView == null) {
                    accountView = new ForgetPwdView(this, this);
                }
                accountView.resetSteps();
                switchView(accountView);
                break;

            case 5:
            // Tags 5 and 11 both lead to the account login panel.
            case 11:
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this, loginResultListener);
                }
                switchView(accountLoginView);
                break;
            case 6:
                if (mainLoginView == null) {
                    mainLoginView = new RegisterPanel(this, this, loginResultListener);
                }
                switchView(mainLoginView);
                break;

            case 22:
                if (autoLoginView == null) {
                    autoLoginView = new LoginPanel(this);
                }
                switchView(autoLoginView);
                // bindActivity runs after the panel is already attached to the container.
                autoLoginView.bindActivity(this);
                break;

            case 10:
                if (mainLoginView != null) {
                    mainLoginView.register(this);

                }

                break;
            case 2:
                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, this);
                }
                switchView(phoneLoginView);
                break;
            case 13:
                if (phoneLoginView != null) {
                    phoneLoginView.submitLogin(this);
                }

                break;
            case 8:
                if (forgetPasswordView == null) {
                    forgetPasswordView = new PhoneRegisterView(this, this);
                }
                switchView(forgetPasswordView);
                break;
            case 16:
                if (phoneRegisterView == null) {
                    phoneRegisterView = new RealNameRegisterView(this, this);
                }
                switchView(phoneRegisterView);
                break;
            case 15:
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                switchView(realNameView);
                break;
            case 17:
                if (realNameView != null) {
                    realNameView.submitRegister(this);
                }
                break;
            case 18:
                if (phoneRegisterView != null) {
                    phoneRegisterView.submitRegister(this);
                }
                break;

            case 14:
                if (forgetPasswordView != null) {
                    forgetPasswordView.submitRegister(this);
                }
                break;
            case 12:
                // Tag 12 is shared by several code buttons, so the view's resource id selects the
                // panel. Each branch calls its panel without a null check, so the button must
                // belong to a panel that has already been built.
                int resId = v.getId();
                if (resId == ResourceUtil.getResId(this, "id", "gowan_login_phone_get_code")) {
                    phoneLoginView.requestSmsCode(this);
                } else if (resId == ResourceUtil.getResId(this, "id", "gowan_register_phone_get_code")) {
                    forgetPasswordView.requestSmsCode(this);
                } else if (resId == ResourceUtil.getResId(this, "id", "gowan_register_real_name_phone_get_code")) {
                    phoneRegisterView.requestSmsCode(this);
                } else if (resId == ResourceUtil.getResId(this, "id", "ald_forget_2_get_code")) {
                    accountView.sendCode(this);
                }
                break;
            case 105:
                if (resultView == null) {
                    resultView = new MainLoginView(this, this, loginResultListener);
                }
                switchView(resultView);
                break;
            case 91:
                Intent webviewPageIntent = new Intent(this, WebviewPageActivity.class);
                StringBuilder webview_url = new StringBuilder().append("webview_url");
                UserManager.getInstance().urlConfig.getWebviewUrl();
                // always ends in a NullPointerException
                throw null;
            case 9:
                Intent intentWeb = new Intent(this, WebviewPageActivity.class);
                UserManager.getInstance().urlConfig.getPageUrl();
                // always ends in a NullPointerException
                throw null;
            case 7:
                UserManager.getInstance().urlConfig.getUserInfoUrl();
                // always ends in a NullPointerException
                throw null;

            case 25:

                if (accountView != null) {
                    // The callback expects a String[] with the account at index 0 and the password
                    // at index 1. It fills the account login fields and shows that panel, so
                    // accountLoginView must already exist.
                    accountView.changePassword(this, new ObjCallBack() {
                        @Override
                        public void onFinish(Object result) {
                            if (result instanceof String[]) {
                                String[] userinfo = (String[]) result;
                                accountLoginView.accountInput.setText(userinfo[0]);
                                accountLoginView.passwordInput.setText(userinfo[1]);
                                switchView(accountLoginView);
                            }

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same result goes to each panel built so far, in this order, and the activity itself
        // does nothing else with it.
        if (accountLoginView != null) {
            accountLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (resultView != null) {
            resultView.forwardActivityResult(this, requestCode, resultCode, data);
        }

        if (registerView != null) {
            registerView.onActivityResult(this, requestCode, resultCode, data);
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
        // super.onBackPressed is not called, so Back never closes this activity; it only cancels
        // auto-login while that panel is current.
        if (currentView != null && registerView != null && currentView == registerView) {
            registerView.cancelAutoLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * onSuccess closes the activity, and onFailure reports an error code that decides whether the
     * main panel is shown again.
     */
    public interface LoginResultListener {
        void onSuccess();

        void onFailure(int errorCode);
    }

    /**
     * Constant names accepted in the "type" extra, which checkLoginType maps to the first panel
     * shown.
     */
    public enum LoginViewEnum {
        MAIN_LOGIN_VIEW,
        ACCOUNT_LOGIN_VIEW,
        AUTO_LOGIN_VIEW
    }
}
