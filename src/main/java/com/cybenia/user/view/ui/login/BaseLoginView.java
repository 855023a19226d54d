/*
 * Base for login screens. It inflates a layout given by name, uses it as the stack view's content,
 * and passes login-response handling and input checks to a LoginFlow helper. Subclasses run the
 * validators before they send a request, then pass the server reply to submitLogin. The static
 * code fields are shared by every instance.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.user.login.ui.LoginFlow;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.ui.loginview.BaseStackView;

/**
 * 描述: 基础view
 */
public class BaseLoginView extends BaseStackView {
    /**
     * A new instance replaces this one on every submitLogin call, so attachActivity and
     * resetCountdown after a submit act on that new helper.
     */
    LoginFlow loginHelper;

    /**
     * Static, so all login views in the process read and write the same values.
     */
    public static String cachedCodeSign;
    public static String cachedNewCodeTimeout;
    public static String cachedCodeTimeout;

    /**
     * root view
     */
    public View rootView;

    /**
     * Leaves rootView and loginHelper null; of the helper-backed methods, only submitLogin works
     * without the other constructor, because it creates its own helper.
     */
    public BaseLoginView(Context context) {
        super(context);

    }

    public BaseLoginView(Activity context, String rootLayout) {
        super(context);
        initRootView(context, rootLayout);
        contentView = rootView;
        loginHelper = new LoginFlow();
    }

    private void initRootView(Activity context, String rootLayout) {
        // The layout is looked up by name at run time; an unknown name gives id 0, and inflate
        // then throws.
        final int rootLayoutId = context.getResources().getIdentifier(
                rootLayout, "layout", context.getPackageName());
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are not applied until a container
        // adds the view.
        rootView = inflater.inflate(rootLayoutId, null, false);
    }

    /**
     * Returns the helper's verdict on the reply; loginType and savePassword pass through
     * unchanged, for example 1 and true for account login.
     */
    protected boolean submitLogin(int loginType, boolean savePassword, String username, String password, String jsonString, View.OnClickListener clickListener) {
        loginHelper = new LoginFlow();
        return loginHelper.handleLoginResponse(loginType, savePassword, username, password, jsonString, clickListener);
    }

    /**
     * A phone login or register answer (login mode 1, no password) goes to the login handling; on
     * success the login screen's result listener closes it.
     */
    protected void handlePhoneLoginResult(Activity activity, String phoneNumber, String response) {
        if (dealLoginOrRegisterResult(1, false, phoneNumber, "", response, (View.OnClickListener) activity)) {
            ((LoginActivity) activity).loginResultListener.success();
        }
    }

    /**
     * Passes the activity to the helper's retry hook; it needs loginHelper from the Activity-based
     * constructor.
     */
    public void attachActivity(Activity activity) {
        loginHelper.onLoginRetry(activity);
    }

    protected boolean validateAccount(int loginType, Context activity, String account, String password) {
        return loginHelper.validateAccount(loginType, activity, account, password);
    }

    protected boolean validatePassword(Activity activity, String password) {
        return loginHelper.validatePassword(activity, password);
    }

    protected boolean validateEmail(Context context, String email) {
        return loginHelper.validateEmail(context, email);
    }

    protected boolean checkAgreement(Activity context, CheckBox checkBox) {
        return loginHelper.checkAgreement(context, checkBox);
    }

    protected boolean validatePhone(Activity context, String phone) {
        return loginHelper.validatePhone(context, phone);
    }

    protected boolean validatePhoneCode(Activity context, String phone, String code) {
        return loginHelper.validatePhoneCode(context, phone, code);
    }

    protected boolean validateIdCard(Activity context, String realName, String idNumber) {
        return loginHelper.validateIdCard(context, realName, idNumber);
    }

    public void resetCountdown(TextView getCodeView) {
        loginHelper.resetCountdown(getCodeView);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, android.content.Intent data) {
    }
}
