/*
 * Phone registration screen that also collects a real name and an ID number. bindViews tags each
 * control and attaches the caller's shared listener; the caller then calls register or
 * requestSmsCode. register runs three checks in order, phone and code, then name and ID, then the
 * agreement checkbox, stopping at the first failure. It then sends all four fields with the cached
 * code sign and timeout and passes the response to handlePhoneLoginResult.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ResourceUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.common.util.ui.DialogUtils;

public class RealNameRegisterView2 extends BaseLoginView {

    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText realNameEditText;
    private EditText idNumberEditText;
    private TextView getCodeView;
    /**
     * Checked through checkAgreement as the last step before registering.
     */
    private CheckBox agreementCheckBox;

    public RealNameRegisterView2(final Activity activity, View.OnClickListener listener) {
        // Inflates the real-name phone registration layout through the base view.
        super(activity, "gowan_register_real_name_phone");
        bindViews(activity, listener);
    }

    private void bindViews(Activity context, View.OnClickListener listener) {
        phoneEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_phone_number"));
        codeEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_phone_code"));
        realNameEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name"));
        idNumberEditText = (EditText) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_id_number"));

        this.agreementCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_acceptAgreement"));

        // the login control is a TextView in portrait and a Button otherwise
        TextView loginBtn;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loginBtn = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_phone_login"));
            // Both orientation branches set tag 2, and the listener is attached once after the
            // branch.
            loginBtn.setTag(2);
        } else {
            loginBtn = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_phone_login"));
            loginBtn.setTag(2);
        }

        TextView help = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreement = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_agreement"));
        getCodeView = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_phone_get_code"));

        Button registerBtn = (Button) rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_phone_register"));
        loginBtn.setOnClickListener(listener);

        // Tags are what the shared listener receives: 7 help, 9 agreement, 12 get code, 18
        // register; help and get code use the same tags as in the phone login view.
        help.setTag(7);
        help.setOnClickListener(listener);

        agreement.setTag(9);
        agreement.setOnClickListener(listener);

        getCodeView.setTag(12);
        getCodeView.setOnClickListener(listener);

        registerBtn.setTag(18);
        registerBtn.setOnClickListener(listener);

    }

    public void register(Activity activity) {

        // Each check returns early, so the name and ID are validated only after the phone and code
        // pass, and the agreement only after both.
        if (!validatePhoneCode(activity, phoneEditText.getText().toString(), codeEditText.getText().toString())) {
            return;
        }
        if (!validateIdCard(activity, realNameEditText.getText().toString(), idNumberEditText.getText().toString())) {
            return;
        }
        if (!checkAgreement(activity, agreementCheckBox)) {
            return;
        }

        // The dialog message is the ald_account_registration string read through the application
        // context.
        final Dialog dialog = DialogUtils.createLoadingDialog(activity, GameSdkImpl.getInstance().
                mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,
                "string", "ald_account_registration")), false);
        // Arguments go in this order: phone, code, cached sign, cached timeout, real name, ID
        // number.
        ApiClient.getInstance().registerByCodeWithRealName(phoneEditText.getText().toString(), codeEditText.getText().toString(),
                cachedCodeSign, cachedCodeTimeout, realNameEditText.getText().toString(), idNumberEditText.getText().toString(), new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        dialog.dismiss();
                        // The response goes through the same base-view handling as a phone login,
                        // with the number read from the field again.
                        handlePhoneLoginResult(activity, phoneEditText.getText().toString(), response);
                    }
                });

    }

    public void requestSmsCode(final Activity activity) {
        // Sends only when validatePhone returns true for the number. Code type 2 matches
        // PhoneRegisterView, while the phone login view passes 1.
        if (validatePhone(activity, phoneEditText.getText().toString())) {
            final Dialog dialog = DialogUtils.createLoadingDialog(activity, "", false);
            ApiClient.getInstance().sendCode(2, phoneEditText.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    // The countdown on the get-code view is reset once any response arrives.
                    resetCountdown(getCodeView);
                }
            });
        }
    }
}
