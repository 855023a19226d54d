/*
 * Builds the real-name phone registration panel: it binds phone, code, name, ID number and
 * agreement inputs, tags the panel's buttons for a shared click listener, and offers
 * requestSmsCode and submitRegister. submitRegister runs three LoginPanel checks in order and
 * sends one request only if all of them pass. Each request shows a loading dialog that its reply
 * closes, and a code reply also restarts the get-code countdown.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import app.sdk.util.ResourceUtil;

public class RealNameRegisterView extends LoginPanel{
    /**
     * Inputs are read at submit time, so their current text is what gets validated and sent.
     */
    private EditText phoneNumberInput;
    private EditText phoneCodeInput;
    private EditText realNameInput;
    private EditText idNumberInput;
    /**
     * Kept for the countdown that is restarted after a code reply.
     */
    private TextView getCodeView;
    /**
     * Checked by validateAgreement as the last step before registering.
     */
    private CheckBox agreementCheckBox;
    public RealNameRegisterView(Activity context,
                                View.OnClickListener listener){
        super(context, "gowan_register_real_name_phone");
        bindViews(context,listener);
    }

    private void bindViews(Activity context, View.OnClickListener listener){

        phoneNumberInput = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_phone_number"));
        phoneCodeInput = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_phone_code"));
        realNameInput = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name"));
        idNumberInput = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_id_number"));
        agreementCheckBox = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_acceptAgreement"));

        // The phone-login control has the same id in both layouts but is looked up as a TextView
        // in portrait and as a Button in landscape; in both cases it gets tag 2 and the shared
        // listener.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView phoneLoginView = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_phone_login"));
            phoneLoginView.setTag(2);
            phoneLoginView.setOnClickListener(listener);
        } else {
            Button phoneLoginView = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_phone_login"));
            phoneLoginView.setTag(2);
            phoneLoginView.setOnClickListener(listener);
        }

        TextView helpView = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_help"));
        TextView agreementView = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_agreement"));
        getCodeView = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_phone_get_code"));
        Button registerView = rootView.findViewById(ResourceUtil.getResId(context,"id","gowan_register_real_name_phone_register"));

        // Tags per view: helpView 7, agreementView 9, getCodeView 12, registerView 18; each view
        // reaches the shared listener with its tag.
        helpView.setTag(7);
        helpView.setOnClickListener(listener);
        agreementView.setTag(9);
        agreementView.setOnClickListener(listener);
        getCodeView.setTag(12);
        getCodeView.setOnClickListener(listener);
        registerView.setTag(18);
        registerView.setOnClickListener(listener);
    }

    public void submitRegister(Activity context){
        // The checks run in order: phone and code, then name and ID card, then agreement. The
        // first failure returns with nothing sent. Example: if the phone and code pass but
        // validateNameAndIdCard returns false, validateAgreement is never called and no dialog
        // appears.
        if(!validatePhoneCode(context,phoneNumberInput.getText()
                .toString(),phoneCodeInput.getText().toString())){
            return;
        }
        if(!validateNameAndIdCard(context,realNameInput.getText().toString(),
                idNumberInput.getText().toString())){
            return;
        }
        if(!validateAgreement(context,agreementCheckBox)){
            return;
        }
        // The dialog is created only after all checks pass; its text comes from an
        // application-context string resource.
        final Dialog dialog = DialogUtils.showLoadingDialog(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
        // The argument order is phone, code, cachedCodeSign, cachedCodeTimeout, name, ID number. The
        // response is used only to dismiss the dialog.
        ApiClient.getInstance().registerByCodeWithRealName(phoneNumberInput.getText().toString(),
                phoneCodeInput.getText()
                .toString(), cachedCodeSign
                , cachedCodeTimeout
                ,realNameInput.getText().toString()
                ,idNumberInput.getText().toString()
                , new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses code type 2 as in PhoneRegisterView, not the login type 1. Nothing is sent unless
     * validatePhone accepts the number.
     */
    public void requestSmsCode(final Activity context){
        if(validatePhone(context,phoneNumberInput.getText()
                .toString())) {
            // The dialog is dismissed and the countdown restarted for any reply; the body is not
            // read.
            final Dialog dialog = DialogUtils.showLoadingDialog(context,"",false);
            ApiClient.getInstance().sendCode(2, phoneNumberInput.getText()
                    .toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    restartCountdown(getCodeView);
                }
            });
        }
    }

}
