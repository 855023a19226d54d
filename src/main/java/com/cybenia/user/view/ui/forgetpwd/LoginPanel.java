package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.user.login.form.LoginForm;

public class LoginPanel {
    public static String cachedCodeSign;
    public static String cachedCodeTimeout;
    public static String cachedNewCodeTimeout;

    public View rootView;
    LoginForm loginPresenter;
    public LoginPanel(Context context) {

    }
    public LoginPanel(Activity activity, String layoutName) {
        inflateLayout(activity, layoutName);
        loginPresenter = new LoginForm();
    }

    private void inflateLayout(Activity activity, String layoutName) {
        rootView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName()), null, false);
    }

    protected boolean handleLogin(int loginType, boolean isOldUser, String username, String password, String result, View.OnClickListener listener) {
        loginPresenter = new LoginForm();
        return loginPresenter.handleLoginResponse(loginType, isOldUser, username, password, result, listener);
    }

    public void bindActivity(Activity activity) {
        loginPresenter.checkInitResult(activity);
    }


    protected boolean handleLoginWithContext(int loginType, Context context, String username, String password) {
        return loginPresenter.validateAccount(loginType, context, username, password);
    }
    protected boolean  showMessage(Activity activity, String msg) {

        return loginPresenter.validatePassword(activity, msg);
    }
    protected boolean showMessageWithContext(Context context, String msg) {

        return loginPresenter.validateEmail(context, msg);
    }
    protected boolean bindPrivacyCheckBox(Activity activity, CheckBox checkBox) {

        return loginPresenter.validateAgreement(activity, checkBox);
    }
    protected boolean showErrorMessage(Activity activity, String errorMsg) {

        return loginPresenter.validatePhone(activity, errorMsg);
    }

    protected boolean requestRegister(Activity activity, String userNo, String realName) {

        return loginPresenter.validateNameAndIdCard(activity, userNo, realName);
    }

    protected boolean requestLogin(Activity activity, String phone, String code) {

        return loginPresenter.validatePhoneCode(activity, phone, code);
    }
    public void applyTheme(TextView button) {

        loginPresenter.restartCountdown(button);
    }
}
