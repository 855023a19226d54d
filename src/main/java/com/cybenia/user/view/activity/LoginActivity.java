/*
 * Runs the SDK login screen. It picks a first panel, swaps BaseStackView panels in and out of a
 * single FrameLayout, and routes clicks from those panels to actions by their integer tag.
 * onCreate builds the container and the shared loginResultListener before any panel exists,
 * because every panel built here is handed this activity as its click listener and most also get
 * that result listener. When examine mode is off, initLoginView loads the stored user first and
 * only then reads the session to choose between the main and auto-login panels. Each switch goes
 * through replaceView, which also records currentView for onBackPressed.
 */
package com.cybenia.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.BaseHintDialog;
import com.cybenia.user.view.ui.loginview.AccountLoginView;
import com.cybenia.user.view.ui.loginview.AccountRealNameRegisterView;
import com.cybenia.user.view.ui.loginview.AccountRegisterView;
import com.cybenia.user.view.ui.loginview.AutoLoginView;
import com.cybenia.user.view.ui.loginview.BaseStackView;
import com.cybenia.user.view.ui.loginview.ExamineLoginView;
import com.cybenia.user.view.ui.loginview.ForgetPasswordView;
import com.cybenia.user.view.ui.loginview.LoginMainView;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import com.cybenia.common.util.device.DeviceUtils;
import com.cybenia.common.util.encoder.SDKStrUtil;

/**
 * Login screen. It shows exactly one BaseStackView at a time inside containerView. Clicks are
 * dispatched on the integer tag carried by the clicked view.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Operation codes read from view tags in onClick. They must stay distinct, since 61, 66, 91
     * and 105 share the space with 1–25. Codes with no case in onClick do nothing there.
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;
    /**
     * Tags a view that opens the phone login panel; that panel is created once and then reused.
     */
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
    public static final int OPERATE_SELECT_ACCOUNT = 3;
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    /**
     * Handled by building a new DeleteUserView on each click instead of a cached field.
     */
    public static final int OPERATE_ACCOUNT_DELETE = 66;
    public static final int OPERATE_ACCOUNT_LOGIN = 5;
    /**
     * Uses the same lazily built loginMainView as showLoginMainView, so both paths show one shared
     * instance.
     */
    public static final int OPERATE_LOGIN_MAIN = 105;
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER_FROM_LOGINPWD = 61;
    /**
     * Opens either the web page activity or a copy dialog, depending on the help value from the
     * init result.
     */
    public static final int OPERATE_HELP = 7;
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;
    public static final int OPERATE_DECLARE_REGISTER_SECRET = 91;
    public static final int OPERATE_ACCOUNT_REGISTER = 10;
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
    /**
     * Shared by several get-code buttons; onClick tells them apart by resource id, not by this
     * tag.
     */
    public static final int OPERATE_GET_CODE = 12;
    public static final int OPERATE_PHONE_LOGIN = 13;
    public static final int OPERATE_PHONE_REGISTER = 14;
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;
    public static final int OPERATE_REAL_NAME_ADD = 21;
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
    public static final int OPERATE_SHOW_LOGIN_WX = 24;
    /**
     * Sent by the forget-password panel to submit the new password; on success the account login
     * form is pre-filled.
     */
    public static final int OPERATE_FORGET_PASSWORD_UPDATE = 25;

    /**
     * Names passed as the "type" string extra. valueOf needs an exact constant name and throws
     * IllegalArgumentException for any other string.
     */
    public enum LoginViewEnum {
        /**
         * Routed to showLoginMainView in initLoginView.
         */
        MAIN_LOGIN_VIEW,
        /**
         * Routed to showAccountLoginView.
         */
        ACCOUNT_LOGIN_VIEW,
        /**
         * Routed to showAutoLoginView, the same panel chosen for stored credentials.
         */
        AUTO_LOGIN_VIEW
    }

    /**
     * 当前编辑的View
     */
    private BaseStackView currentView;
    /**
     * contentView叠层容器
     */
    private FrameLayout containerView;

    /**
     * Built on the first OPERATE_JUMP_FORGET_PASSWORD and reset on every later jump, unlike the
     * other cached panels.
     */
    private ForgetPasswordView forgetPasswordView;
    private AccountLoginView accountLoginView;
    /**
     * Stays null until OPERATE_JUMP_ACCOUNT_REGISTER, so OPERATE_ACCOUNT_REGISTER does nothing
     * before that jump.
     */
    private AccountRegisterView accountRegisteView;
    private AccountRealNameRegisterView accountRealNameRegisteView;
    private LoginMainView loginMainView;
    private AutoLoginView autoLoginView;
    /**
     * A bare panel used only to host the login notice; replaceView makes the container transparent
     * for it.
     */
    private BaseStackView emptyView;

    /**
     * Only shown when the init result has is_examine set to 1; no click case switches to it.
     */
    private ExamineLoginView mExamineLoginView;
    /**
     * The three phone panels are built with only the context and click listener, without
     * loginResultListener.
     */
    private com.cybenia.user.view.ui.login.PhoneLoginView phoneLoginView;
    private com.cybenia.user.view.ui.login.PhoneRegisterView phoneRegisterView;
    private com.cybenia.user.view.ui.login.RealNameRegisterView2 phoneRealNameRegisterView;
    /**
     * Assigned in onCreate before any panel is built, so every panel built here that takes a
     * listener gets this same instance.
     */
    public LoginResultListener loginResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen flags are applied to the decor view before super.onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // The container is created after super.onCreate and before initLoginView or
        // showExamineLoginView, which call replaceView on it.
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);
        // success is posted to the UI thread, so it may be called from any thread. failure
        // switches views directly, so it must be called on the UI thread.
        loginResultListener = new LoginResultListener() {
            @Override
            public void success() {
                // finish is posted to the UI thread, so a panel can report success from a network
                // callback thread.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FLogger.d("LoginActivity.class--onCreate()--loginResultListener: success");
                        finish();
                    }
                });
            }

            @Override
            public void failure(int action) {
                FLogger.d("LoginActivity.class--onCreate()--loginResultListener: failure " + action);
                // Action 1 keeps the current view. Any other action goes back to the main login
                // view.
                if (action != 1) {
                    // Reuses the cached main panel, so a failure returns to it with its earlier
                    // field contents.
                    showLoginMainView();
                }
            }
        };

        // In examine mode only the examine view is shown; the stored user and the "type" extra are
        // not consulted.
        if (InitResultInfo.getInstance().is_examine == 1) {
            // is_examine is compared with the int 1; any other value, including 0, takes the
            // normal path.
            showExamineLoginView();
        } else {
            initLoginView();
        }
    }

    private void initLoginView() {
        // Fills mSession, which the checks below read, so this must run first.
        AldUserInitData.getInstance().autoLoadUser(this);
        // An extra that is missing leaves the choice to the session checks below; a non-null extra
        // must name an enum constant exactly.
        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            // An explicit "type" extra overrides the session-based choice below.
            switch (LoginViewEnum.valueOf(getIntent().getStringExtra("type"))) {
                case MAIN_LOGIN_VIEW:
                    showLoginMainView();
                    return;
                case ACCOUNT_LOGIN_VIEW:
                    showAccountLoginView();
                    return;
                case AUTO_LOGIN_VIEW:
                    //快速登入
                    showAutoLoginView();
                    return;
                default:
                    break;
            }
        }

        //第三方使用自动登入
        //游客(loginType 9)/账号密码 自动登入
        Session session = AldUserInitData.getInstance().mSession;
        // A third-party login type takes the auto-login panel even when no password is stored.
        if (LoginMode.getInstance().isThirdLoginMode(session.loginType)) {
            FLogger.d("第三方自动登录");
            showAutoLoginView();
        } else if ((!TextUtils.isEmpty(session.password) || session.loginType == 9)) {
            FLogger.d("游客或账号密码 自动登录" );
            showAutoLoginView();
        } else {
            FLogger.d("登录主页");
            // This branch runs only when the session is not a third-party type, has an empty
            // password and its loginType is not 9.
            FLogger.d("LoginActivity-静默登录开关：" + InitResultInfo.getInstance().silentLogin);
            // For example, with an empty password, loginType 3 (not third-party) and silentLogin
            // false, the user lands on the main panel; with silentLogin true, the auto-login panel
            // is shown instead.
            if (InitResultInfo.getInstance().silentLogin) {
                showAutoLoginView();
            } else {
                showLoginMainView();
            }
        }
    }

    /**
     * Each view is created on first use and then reused, so its field contents survive switching
     * away and back.
     */
    private void showExamineLoginView() {
        if (mExamineLoginView == null) {
            mExamineLoginView = new ExamineLoginView(this, this, loginResultListener);
        }
        replaceView(mExamineLoginView);
    }

    private void showAccountLoginView() {
        if (accountLoginView == null) {
            accountLoginView = new AccountLoginView(this, this, loginResultListener);
        }
        replaceView(accountLoginView);
    }

    private void showAutoLoginView() {
        if (autoLoginView == null) {
            autoLoginView = new AutoLoginView(this, this, loginResultListener);
        }
        replaceView(autoLoginView);
    }

    private void showLoginMainView() {
        if (loginMainView == null) {
            loginMainView = new LoginMainView(this, this, loginResultListener);
        }
        replaceView(loginMainView);
    }

    //横竖屏适配标志位
    @Override
    public int getScreenOrientation() {
        // Read from the GameSdkImpl singleton on each call rather than stored in this activity.
        return GameSdkImpl.getInstance().screenOrientation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved here, so after recreation onCreate chooses the first panel again from
        // the intent and session.
        FLogger.d("onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FLogger.d("onRestoreInstanceState");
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

    /**
     * 简单的myview 堆栈
     */
    private void replaceView(BaseStackView newView) {
        // Only the old panel's content view is detached; the panel object stays in its field and
        // can be re-added later.
        containerView.removeAllViews();
        // When the panel has no content view, the container is left empty and setContentView is
        // skipped, but currentView still moves to the new panel.
        if (newView.contentView != null) {
            containerView.addView(newView.contentView);
            // The same container is set as content on each switch; only its single child changes.
            setContentView(containerView);
            containerView.requestFocus();
        }
        currentView = newView;
        // This is an identity comparison. newView is never null here, so unset fields never match.
        if (newView == autoLoginView || newView == emptyView) {
            // No other path resets this colour, so after the auto or notice panel has been shown,
            // the container stays transparent for later panels.
            containerView.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener needs an Integer tag; a missing tag throws
        // NullPointerException on unboxing.
        int tag = (int) v.getTag();
        // Several cases build a panel lazily and replace, while the action cases check for null
        // first and do nothing if the panel has not been built.
        switch (tag) {
            //切换账号
            case OPERATE_SWITCH_ACCOUNT:
                if (autoLoginView != null) {
                    // Delegates to the auto-login panel; the tag is ignored if that panel was
                    // never built.
                    autoLoginView.switchAccount(this);
                }
                break;
            //忘记密码
            case OPERATE_JUMP_FORGET_PASSWORD:
                if (forgetPasswordView == null) {
                    forgetPasswordView = new ForgetPasswordView(this, this);
                }
                // Clears the reused panel each time, so forget-password input never survives a
                // return to it.
                forgetPasswordView.resetView();
                replaceView(forgetPasswordView);
                break;
            //账号登入
            case OPERATE_ACCOUNT_LOGIN:
                // Same lazy build and switch as showAccountLoginView; OPERATE_JUMP_ACCOUNT_LOGIN
                // below does the same.
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this, loginResultListener);
                }
                replaceView(accountLoginView);
                break;
            //切换注册页面
            case OPERATE_JUMP_ACCOUNT_REGISTER:
                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, this, loginResultListener);
                }
                replaceView(accountRegisteView);
                break;
            //帮助
            case OPERATE_HELP:
                // Any help value starting with "http" opens in the web page activity. Anything
                // else is treated as text and shown in a dialog with a copy button.
                if (AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("http") || AldUserInitData.getInstance().initResult.getHelpUrl().startsWith("https")) {
                    Intent helpIntent = new Intent(this, WebviewPageActivity.class);
                    helpIntent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getHelpUrl());
                    // The same flag value 1 is sent with every web page opened from this screen.
                    helpIntent.putExtra("flag", 1);
                    startActivity(helpIntent);
                } else {
                    BaseHintDialog helpDialog = new BaseHintDialog(this);
                    // The dialog is 280 dp wide, converted to pixels for this device, and as tall
                    // as its parent allows.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResourceUtil.dpToPx(this, 280), LinearLayout.LayoutParams.MATCH_PARENT);
                    helpDialog.setDialog(lp, getResources().getString(ResourceUtil.getResId(this, "string", "ald_help")), AldUserInitData.getInstance().initResult.getHelpUrl(), getResources().getString(ResourceUtil.getResId(this, "string", "ald_click_copy")),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The copied text is what SDKStrUtil.matchStr returns for this
                                    // pattern applied to the whole help value, not the raw value.
                                    String qq = SDKStrUtil.matchStr(".*?qq：", AldUserInitData.getInstance().initResult.getHelpUrl());
                                    DeviceUtils.copyToClipboard(getApplicationContext(), qq);
                                    ToastUtil.showToast(LoginActivity.this, getResources().getString(ResourceUtil.getResId(LoginActivity.this, "string", "ald_copy_success")));
                                    helpDialog.dismiss();
                                }
                            });
                    helpDialog.show();
                }
                break;
            //用户协议
            case OPERATE_DECLARE_REGISTER_AGREEMENT:
                Intent argeementIntent = new Intent(this, WebviewPageActivity.class);
                // Unlike help, the agreement value is always opened as a web page, without
                // checking its prefix.
                argeementIntent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getAgreementUrl());
                argeementIntent.putExtra("flag", 1);
                startActivity(argeementIntent);
                break;
            case OPERATE_DECLARE_REGISTER_SECRET:
                Intent secretIntent = new Intent(this, WebviewPageActivity.class);
                FLogger.d("webview_url" + AldUserInitData.getInstance().initResult.getSecretUrl());
                // The privacy value goes through the same web page path as the agreement.
                secretIntent.putExtra("webview_url", AldUserInitData.getInstance().initResult.getSecretUrl());
                secretIntent.putExtra("flag", 1);
                startActivity(secretIntent);
                break;
            //账号注册
            case OPERATE_ACCOUNT_REGISTER:
                if (accountRegisteView != null) {
                    // Reads the fields of the cached register panel, so it acts on whatever the
                    // user typed there.
                    accountRegisteView.accountRegister(this);
                }
                break;
            //返回登入页面
            case OPERATE_JUMP_ACCOUNT_LOGIN:
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this, loginResultListener);
                }
                replaceView(accountLoginView);
                break;
            //忘记密码--获取验证码
            case OPERATE_GET_CODE:

                // The id is compared with ids looked up by name at run time on each click.
                int viewId = v.getId();
                // The get-code buttons share this tag and are told apart by resource id. Other
                // views tagged OPERATE_GET_CODE are ignored.
                if (viewId == ResourceUtil.getResId(this, "id", "ald_forget_2_get_code")) {
                    //点击获取验证码按钮
                    forgetPasswordView.waitCode(this);
                }
                // This chain is separate from the forget-password check above, so a click is
                // tested against both.
                if (viewId == ResourceUtil.getResId(this, "id", "gowan_login_phone_get_code")) {
                    phoneLoginView.requestSmsCode(this);
                } else if (viewId == ResourceUtil.getResId(this, "id", "gowan_register_phone_get_code")) {
                    phoneRegisterView.requestSmsCode(this);
                } else if (viewId == ResourceUtil.getResId(this, "id", "gowan_register_real_name_phone_get_code")) {
                    phoneRealNameRegisterView.requestSmsCode(this);
                }
                break;
            //手机登录、手机注册、手机实名注册
            case OPERATE_JUMP_PHONE_LOGIN:
                // Each phone panel is built once and reused, so typed numbers stay when the user
                // returns.
                if (phoneLoginView == null) phoneLoginView = new com.cybenia.user.view.ui.login.PhoneLoginView(this, this);
                replaceView(phoneLoginView);
                break;
            case OPERATE_JUMP_PHONE_REGISTER:
                if (phoneRegisterView == null) phoneRegisterView = new com.cybenia.user.view.ui.login.PhoneRegisterView(this, this);
                replaceView(phoneRegisterView);
                break;
            case OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView == null) phoneRealNameRegisterView = new com.cybenia.user.view.ui.login.RealNameRegisterView2(this, this);
                replaceView(phoneRealNameRegisterView);
                break;
            case OPERATE_PHONE_LOGIN:
                // Submitting needs the matching panel to have been opened first; otherwise the
                // click is ignored.
                if (phoneLoginView != null) phoneLoginView.login(this);
                break;
            case OPERATE_PHONE_REGISTER:
                if (phoneRegisterView != null) phoneRegisterView.register(this);
                break;
            case OPERATE_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView != null) phoneRealNameRegisterView.register(this);
                break;
            case OPERATE_FORGET_PASSWORD_UPDATE:
                /*
                修改密码
                 */
                if (forgetPasswordView != null) {
                    // The callback result decides whether the screen moves on; updatePwd reads the
                    // reused forget-password panel.
                    forgetPasswordView.updatePwd(this, new ObjCallBack() {
                        @Override
                        public void onFinish(Object object) {
                            // The result is a String[] of {user name, password}. It pre-fills the
                            // account login form and switches to it. Any other result type changes
                            // nothing.
                            if (object instanceof String[]) {
                                String[] results = (String[]) object;

                                // The fields are set on the cached account panel before it is
                                // shown, so replaceView displays them already filled.
                                accountLoginView.userName.setText( results[0]);
                                accountLoginView.password.setText( results[1]);
                                replaceView(accountLoginView);
                            }
                        }
                    });
                }
                break;

            case OPERATE_ACCOUNT_DELETE:
                // This panel is held only through currentView, so onActivityResult never reaches
                // it and it is rebuilt on the next click.
                replaceView(new com.cybenia.user.view.ui.loginview.DeleteUserView(this, this));
                break;
            //登录页
            case OPERATE_LOGIN_MAIN:
                if (loginMainView == null) {
                    // Shares the instance with showLoginMainView, including the one failure()
                    // switches back to.
                    loginMainView = new LoginMainView(this, this, loginResultListener);
                }
                replaceView(loginMainView);
                break;
            //切换到实名认证（账号）
            case OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:
                if (accountRealNameRegisteView == null) {
                    // Built without loginResultListener, like the phone panels.
                    accountRealNameRegisteView = new AccountRealNameRegisterView(this, this);
                }
                replaceView(accountRealNameRegisteView);
                break;

            //账号实名注册
            case OPERATE_ACCOUNT_REAL_NAME_REGISTER:

                if (accountRealNameRegisteView != null) {
                    // Does nothing until OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER has built the
                    // panel.
                    accountRealNameRegisteView.realNameRegister(this);
                }
                break;

            //显示 公告
            case OPERATE_SHOW_LOGIN_NOTICE:

                // Notices use a bare BaseStackView. replaceView runs first, which also gives the
                // container a transparent background.
                if (emptyView == null) {
                    // The single-argument constructor gives a panel with no click listener or
                    // result listener.
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                // The notice is shown only after the panel has been made current and attached.
                emptyView.showLoginNotice(this);
                break;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // No focus handling is added beyond the base class.
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Each view created so far receives every result and decides from requestCode whether it
     * applies.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the account panel, then the main panel, then the auto-login panel; the
        // phone, register and other panels never receive them.
        if (accountLoginView != null) {
            accountLoginView.onActivityResult(this, requestCode, resultCode, data);
        }
        if (loginMainView != null) {
            loginMainView.onActivityResult(this, requestCode, resultCode, data);
        }

        if (autoLoginView != null) {
            autoLoginView.onActivityResult(this,requestCode,resultCode,data);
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

    /**
     * 返回键不关闭页面，仅在自动登录页面时取消自动登录任务
     */
    @Override
    public void onBackPressed() {
        // Back never closes the screen. It only cancels the auto-login task while that view is
        // showing.
        if (currentView != null) {
            // Both checks are needed because currentView can be any panel, and autoLoginView is
            // null until first shown.
            if (autoLoginView != null) {
                if (currentView == autoLoginView) {
                    // Cancelling leaves the auto-login panel on screen; no other panel is shown
                    // here.
                    autoLoginView.cancelTask();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are not forwarded to any panel.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 登录结果监听器
     */
    public interface LoginResultListener {
        /**
         * 成功
         */
        void success();

        /**
         * 失败
         */
        void failure(int action);

        // Some views call the two above under these names.
        default void onSuccess() { success(); }
        default void onFailure(int action) { failure(action); }
        /**
         * Ends in success, which finishes this activity on the UI thread.
         */
        default void onLoginSuccess() { success(); }
        /**
         * Ends in failure, so any action other than 1 sends the user back to the main panel.
         */
        default void onLoginFailure(int action) { failure(action); }
    }
}
