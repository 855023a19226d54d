/*
 * Phone registration screen built on BaseLoginView's rootView, wiring its inputs and five tagged
 * controls to a listener supplied by the caller. requestSmsCode asks the server for code type 2
 * for the entered number and restarts the countdown on getCodeView. register checks the number,
 * code and agreement. It then posts a loading dialog and submits the number and code with the base
 * view's cachedCodeSign and cachedCodeTimeout. The reply and phone number go to
 * handlePhoneLoginResult.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ResourceUtil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.common.util.ui.DialogUtils;

/**
 * Registration by phone number and SMS code, with an agreement checkbox that must be checked.
 */
public class PhoneRegisterView extends BaseLoginView {

    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeView;
    private CheckBox agreementCheckBox;

    public PhoneRegisterView(Activity context, View.OnClickListener listener) {
        super(context, "gowan_register_phone");
        // bindViews reads rootView, so it can only run after the base constructor has been given
        // the layout name.
        bindViews(context, listener);
    }

    private void bindViews(Activity context, View.OnClickListener listener) {
        phoneEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_number"));
        codeEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_code"));

        // Kept as a field because register later hands it to checkAgreement.
        this.agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_acceptAgreement"));

        TextView login = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_login"));

        TextView help = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_help"));
        TextView agreement = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_agreement"));
        this.getCodeView = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_get_code"));
        Button register = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_register"));

        // All five controls share one listener and are told apart by their tag.
        login.setTag(2);
        login.setOnClickListener(listener);

        help.setTag(7);
        help.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        getCodeView.setTag(12);
        getCodeView.setOnClickListener(listener);

        register.setTag(14);
        register.setOnClickListener(listener);
    }

    public void requestSmsCode(final Activity activity) {
        // Sends only when validatePhone returns true for the entered number, and calls resetCountdown
        // after any response.
        if (validatePhone(activity, phoneEditText.getText().toString())) {
            final Dialog dialog = DialogUtils.createLoadingDialog(activity, "", false);
            // Type 2 is the registration value; PhoneLoginView sends 1 for the same request.
            ApiClient.getInstance().sendCode(2, phoneEditText.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    // The dialog is dismissed and the countdown restarted even when the response
                    // reports an error.
                    dialog.dismiss();
                    resetCountdown(getCodeView);
                }
            });
        }
    }

    public void register(Activity activity) {
        // Number and code are checked before the agreement box. Either failing stops before any
        // dialog or request.
        if (!validatePhoneCode(activity, phoneEditText.getText().toString(), codeEditText.getText().toString())){
            return;
        }

        if (!checkAgreement(activity,agreementCheckBox)){
            return;
        }

        // The loading text is resolved through the application context rather than the activity
        // passed in.
        final Dialog dialog = DialogUtils.createLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);

        // cachedNewCodeTimeout is only logged here; the request itself carries cachedCodeTimeout.
        FLogger.d("timeout:" + cachedCodeTimeout + " timeout_new:" + cachedNewCodeTimeout);
        // The request also carries cachedCodeSign and cachedCodeTimeout from the base view.
        ApiClient.getInstance().registerByAccount(phoneEditText.getText().toString(),
                codeEditText.getText().toString(), cachedCodeSign, cachedCodeTimeout, new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        dialog.dismiss();
                        // The phone field is read again when the reply arrives, so an edit made
                        // during the request changes the number passed on.
                        handlePhoneLoginResult(activity, phoneEditText.getText().toString(), response);
                    }
                });
    }
}
