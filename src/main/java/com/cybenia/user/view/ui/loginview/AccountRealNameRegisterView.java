/*
 * Builds the real-name registration form: username, password, real name, ID number and an
 * agreement checkbox. The username is always generated, and the password is generated when the
 * init config enables it. All buttons, including register, are tagged and handed to the shared
 * click listener, so registration runs only when code outside this class calls realNameRegister.
 * That method validates every input, sends them to ApiClient.registerWithRealName and, on an
 * accepted result, reports success through the hosting LoginActivity.
 */
package com.cybenia.user.view.ui.loginview;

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
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import app.sdk.util.ResourceUtil;
import app.sdk.util.AccountUtils;
import app.sdk.util.MaskTransformation;

public class AccountRealNameRegisterView extends BaseStackView {
    private EditText userName;
    private EditText password;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;
    private View.OnClickListener listener;

    public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_register_real_name_account");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Activity context, final View.OnClickListener listener) {
        userName = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_account_name_username"));
        // Only the displayed username passes through MaskTransformation. getText still returns the
        // full generated name, and that is what gets validated and sent.
        userName.setTransformationMethod(new MaskTransformation());
        password = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_account_password"));
        realName = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name"));
        idNumber = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_id_number"));
        acceptAgreement = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_acceptAgreement"));
        String autoUserName = AccountUtils.generateAccount();
        userName.setText(autoUserName);


        // initResult can be null before initialisation. In that case, or when the flag is not 1,
        // no password is generated and the user must type one.
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getRegAutoPwdCfg() == 1) {
            String autoPassword = AccountUtils.generatePassword();
            password.setText(autoPassword);
        }

        // The phone registration entry stays hidden unless the config flag is 1. The same id is
        // read as a TextView in portrait and as a Button otherwise, and both get tag 16 and the
        // shared listener.
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getPhoneLoginCfg() == 1) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView phoneRealNameRegister = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(16);
                phoneRealNameRegister.setOnClickListener(listener);
            } else {
                Button phoneRealNameRegister = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
                phoneRealNameRegister.setVisibility(View.VISIBLE);
                phoneRealNameRegister.setTag(16);
                phoneRealNameRegister.setOnClickListener(listener);
            }
        }
        TextView help = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreement = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_agreement"));
        Button registerBtn = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_account_register"));
        Button loginBtn = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_register_real_name_account_login"));

        // These tags let the shared listener tell help, agreement, register and login apart. The
        // register tag leads back to realNameRegister only through the host.
        help.setTag(7);
        help.setOnClickListener(listener);
        agreement.setTag(9);
        agreement.setOnClickListener(listener);
        registerBtn.setTag(17);
        registerBtn.setOnClickListener(listener);
        loginBtn.setTag(11);
        loginBtn.setOnClickListener(listener);
    }

    public void realNameRegister(Activity context) {
        // The checks chain with &&, so the first failure stops the rest. For example, a rejected
        // password means the real name and ID number are never checked.
        if (userNameAndPasswordValidation(4, context, userName.getText().toString(), password.getText().toString())
                && realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString())
                && acceptAgreementValidation(context, acceptAgreement)
        ) {
            // Unlike the login screen, the progress dialog appears only after every check has
            // passed, so no dismiss is needed on the failure path.
            final Dialog dialog = DialogHelper.showProgress(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
            ApiClient.getInstance().registerWithRealName(userName.getText().toString(), password.getText().toString(), realName.getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    // The reply closes the progress dialog; a successful answer logs the new account in.
                    dialog.dismiss();
                    // The context passed in must be the LoginActivity. Its loginResultListener is
                    // reached through a cast, which would throw for any other Activity once
                    // registration succeeds.
                    if (dealLoginOrRegisterResult(1, true, userName.getText().toString(), password.getText().toString(), result, listener)) {
                        ((LoginActivity) context).loginResultListener.success();
                    }
                }
            });
        }
    }

}
