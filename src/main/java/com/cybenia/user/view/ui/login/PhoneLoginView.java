/*
 * Phone-number-and-SMS-code login screen. bindViews gives each action control a numeric tag and
 * the caller's shared listener, so the caller decides what each click does and then calls
 * requestSmsCode or login. Both methods validate input through base-view helpers before any
 * request, show or create a loading dialog, and dismiss it in the ApiClient callback. The login
 * response is passed with the phone number to the base view's handlePhoneLoginResult.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ResourceUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.SessionManager;
import com.cybenia.common.util.ui.DialogUtils;

public class PhoneLoginView extends BaseLoginView {

    /**
     * Read by both requestSmsCode and login at request time.
     */
    private EditText phoneEditText;
    private EditText codeEditText;
    /**
     * Passed to resetCountdown once the code request returns.
     */
    private TextView getCodeView;

    public PhoneLoginView(Activity context, View.OnClickListener listener) {
        // Inflates the phone login layout through the base view before the views below are looked
        // up.
        super(context, "gowan_login_phone");
        bindViews(context, listener);
    }

    private void bindViews(Context context, View.OnClickListener listener) {
        this.phoneEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_number"));
        this.codeEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_code"));

        TextView account_register = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_phone_register"));

            TextView help = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_help"));
            this.getCodeView = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_get_code"));
            Button game_login = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_game_login"));
            Button account_login = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_account_login"));

                // All five controls share the caller's listener and reach it with these tags: 8
                // register, 7 help, 12 get code, 13 game login, 11 account login.
                account_register.setTag(8);
                account_register.setOnClickListener(listener);

                help.setTag(7);
                help.setOnClickListener(listener);

                this.getCodeView.setTag(12);
                this.getCodeView.setOnClickListener(listener);

                game_login.setTag(13);
                game_login.setOnClickListener(listener);

                account_login.setTag(11);
                account_login.setOnClickListener(listener);


    }

    public void requestSmsCode(Activity activity) {
        // Sends only when validatePhone returns true for the entered number. After any response,
        // getCodeView goes to resetCountdown whatever the response contains.
        if (validatePhone(activity, phoneEditText.getText().toString())) {
            final Dialog dialog = DialogUtils.createLoadingDialog(activity, "", false);
            // The code request uses type 1 together with the entered phone number.
            ApiClient.getInstance().sendCode(1, phoneEditText.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    resetCountdown(getCodeView);
                }
            });
        }
    }

    /**
     * Validates the number and code, then registers or logs in by code and hands the response to
     * the base view.
     */
    public void login(Activity activity) {
        // Nothing is sent unless validatePhoneCode accepts the number and code. The request also
        // carries cachedCodeSign and cachedCodeTimeout from the base view.
        if (validatePhoneCode(activity, phoneEditText.getText().toString(), codeEditText.getText().toString())) {
            // The dialog message is the ald_account_into string read through the application
            // context.
            final Dialog dialog = DialogUtils.createLoadingDialog(activity, GameSdkImpl.getInstance().
                    mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,
                    "string", "ald_account_into")), false);

            // Both cached code timeouts are logged, though only cachedCodeTimeout is sent.
            FLogger.d("timeout:" + cachedCodeTimeout + " timeout_new:" + cachedNewCodeTimeout);
            ApiClient.getInstance().registerByCode(phoneEditText.getText().toString(),
                    codeEditText.getText().toString(), cachedCodeSign, cachedCodeTimeout, new ApiCallBack() {
                        @Override
                        public void onFinish(String response) {
                            dialog.dismiss();
                            // The phone number is read from the field again when the response
                            // arrives and passed with the raw response to handlePhoneLoginResult.
                            handlePhoneLoginResult(activity, phoneEditText.getText().toString(), response);
                        }
                    });
        }

    }

}
