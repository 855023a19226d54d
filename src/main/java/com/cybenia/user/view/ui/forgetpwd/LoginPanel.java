/*
 * Base class for the login screens: it inflates a named layout into rootView and owns a LoginForm
 * that handles server replies and validates input. Subclasses build their views on rootView and
 * pass server replies to handleLogin. Each validate method, restartCountdown and bindActivity
 * forward to whichever LoginForm loginPresenter holds at the time.
 */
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
    /**
     * This constructor sets neither rootView nor loginPresenter; loginPresenter must be assigned
     * before any forwarding method is used.
     */
    public LoginPanel(Context context) {

    }
    public LoginPanel(Activity activity, String layoutName) {
        inflateLayout(activity, layoutName);
        loginPresenter = new LoginForm();
    }

    private void inflateLayout(Activity activity, String layoutName) {
        // The layout is looked up by name in the activity's package, so the name must match a
        // layout resource; the view is inflated without a parent and left unattached for the
        // caller to place.
        rootView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName()), null, false);
    }

    protected boolean handleLogin(int loginType, boolean savePassword, String username, String password, String result, View.OnClickListener listener) {
        // Every call replaces loginPresenter with a new LoginForm, so later validation and
        // bindActivity calls go to this new instance rather than the one the constructor made.
        loginPresenter = new LoginForm();
        return loginPresenter.handleLoginResponse(loginType, savePassword, username, password, result, listener);
    }

    public void bindActivity(Activity activity) {
        loginPresenter.checkInitResult(activity);
    }


    protected boolean validateAccount(int loginType, Context context, String username, String password) {
        return loginPresenter.validateAccount(loginType, context, username, password);
    }
    protected boolean  validatePassword(Activity activity, String password) {

        return loginPresenter.validatePassword(activity, password);
    }
    protected boolean validateEmail(Context context, String email) {

        return loginPresenter.validateEmail(context, email);
    }
    protected boolean validateAgreement(Activity activity, CheckBox checkBox) {

        return loginPresenter.validateAgreement(activity, checkBox);
    }
    protected boolean validatePhone(Activity activity, String phone) {

        return loginPresenter.validatePhone(activity, phone);
    }

    protected boolean validateNameAndIdCard(Activity activity, String realName, String idNumber) {

        return loginPresenter.validateNameAndIdCard(activity, realName, idNumber);
    }

    protected boolean validatePhoneCode(Activity activity, String phone, String code) {

        return loginPresenter.validatePhoneCode(activity, phone, code);
    }
    public void restartCountdown(TextView getCodeView) {

        loginPresenter.restartCountdown(getCodeView);
    }
}
