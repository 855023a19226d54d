/*
 * Phone-number registration panel on LoginPanel's gowan_register_phone layout. Its buttons are
 * tagged and handed to a listener supplied by the caller, while requestSmsCode and submitRegister
 * are the public steps that request a code and then register. Both show a DialogUtils loading
 * dialog and close it when ApiClient calls back. Only the code request also restarts the get-code
 * countdown, and neither reads the response body.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;

/**
 * 手机号注册
 */
public class PhoneRegisterView extends LoginPanel {
    private EditText phoneNumberInput;
    private EditText codeInput;
    /**
     * Kept as a field so the sendCode callback can pass it to restartCountdown.
     */
    private TextView getCodeView;
    /**
     * Read only by validateAgreement in submitRegister.
     */
    private CheckBox agreementCheckBox;

    public PhoneRegisterView(Activity context,
                             View.OnClickListener listener) {
        super(context, "gowan_register_phone");
        // bindViews reads rootView, so it has to run after the super constructor.
        bindViews(context, listener);
    }

    /**
     * Every button routes to the shared listener, which tells them apart by tag.
     */
    private void bindViews(Activity context, View.OnClickListener listener) {
        // Views are found by name at runtime through ResourceUtil rather than through R.
        phoneNumberInput = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_number"));
        codeInput = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_code"));
        agreementCheckBox = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_acceptAgreement"));

        TextView phoneLoginView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_login"));
        TextView helpView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_help"));
        TextView agreementView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_agreement"));
        getCodeView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_get_code"));
        Button registerView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_phone_register"));

        // Tags 2, 7, 9 and 12 match RealNameRegisterView.
        phoneLoginView.setTag(2);
        phoneLoginView.setOnClickListener(listener);
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        agreementView.setTag(9);
        agreementView.setOnClickListener(listener);
        // Tag 12 is the same get-code tag PhoneLoginView uses.
        getCodeView.setTag(12);
        getCodeView.setOnClickListener(listener);
        // Tag 14 marks plain phone registration; RealNameRegisterView uses 18.
        registerView.setTag(14);
        registerView.setOnClickListener(listener);
    }

    /**
     * Uses code type 2 for registration; the login view sends 1. Nothing is sent unless
     * validatePhone accepts the number.
     */
    public void requestSmsCode(final Activity context) {
        // The number text is read once for validation and again for the request. Both reads happen
        // together on the calling thread.
        if (validatePhone(context, phoneNumberInput.getText()
                .toString())) {
            // The dialog is a final local so the callback below can dismiss it.
            final Dialog dialog = DialogUtils.showLoadingDialog(context, "", false);
            ApiClient.getInstance().sendCode(2, phoneNumberInput.getText()
                    .toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    // The response is not inspected, so the countdown restarts even after a failed
                    // send.
                    restartCountdown(getCodeView);
                }
            });
        }
    }

    /**
     * Validates the phone and code first, then the agreement checkbox. Either failure returns
     * before the dialog is shown or a request is sent.
     */
    public void submitRegister(Activity context) {
        if (!validatePhoneCode(context, phoneNumberInput.getText()
                .toString(), codeInput.getText().toString())) {
            return;
        }
        if (!validateAgreement(context, agreementCheckBox)) {
            return;
        }
        final Dialog dialog = DialogUtils.showLoadingDialog(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
        // Both cached timeouts are logged, but only cachedCodeTimeout goes into the request.
        FLogger.d("timeout:" + cachedCodeTimeout + " timeout_new:" + cachedNewCodeTimeout);
        // The request carries the phone, the code, LoginPanel.cachedCodeSign and cachedCodeTimeout.
        // The response is used only to dismiss the dialog.
        ApiClient.getInstance().registerByAccount(phoneNumberInput.getText()
                .toString(), codeInput.getText().toString()
                , LoginPanel.cachedCodeSign
                , cachedCodeTimeout
                , new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        // No success check or navigation happens here; any response just closes
                        // the dialog.
                        dialog.dismiss();
                    }
                });
    }


}
