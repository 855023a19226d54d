/*
 * Builds the real-name registration form on BaseLoginView's rootView. Init fills in a generated,
 * masked account name. Depending on ApiSpace's initResult flags, it may also fill a generated
 * password and show a phone-register link. It tags the help, agreement, register and login
 * controls for the shared clickListener. register checks the account, ID details and agreement
 * box, then sends all four fields through ApiClient.registerWithRealName. On an accepted reply, it
 * reports success to the LoginActivity.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.util.AccountUtils;
import app.sdk.util.MaskTransformation;
import app.sdk.util.ResourceUtil;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.user.view.activity.LoginActivity;

//实名注册 弹框
public class RealNameRegisterView extends BaseLoginView {
    private EditText accountInput;
    private EditText passwordInput;
    private EditText realNameInput;
    private EditText idNumberInput;
    private CheckBox agreeCheckBox;

    public RealNameRegisterView(Activity activity, View.OnClickListener clickListener) {
        super(activity, "gowan_register_real_name_account");
        initViews(activity, clickListener);
    }

    // 初始化 弹框内容
    private void initViews(Activity activity, View.OnClickListener clickListener){
        accountInput = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_account_name_username"));
        accountInput.setTransformationMethod(new MaskTransformation());  //账号显示方式
        passwordInput = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_account_password"));

        //实名信息
        realNameInput = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name"));
        idNumberInput = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_id_number"));

        //我同意 checkBox
        agreeCheckBox = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_acceptAgreement"));
        // A fresh account name is generated each time this view is built, replacing nothing the
        // user typed since the field starts empty.
        String str = AccountUtils.generateAccount();
        accountInput.setText(str);

        // A null initResult counts the same as the flag being off, so the password field stays
        // empty for the user to fill.
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getRegAutoPwdCfg() == 1){
            passwordInput.setText(AccountUtils.generatePassword());
        }

        // Without this flag, the phone-register view keeps the visibility set in its layout and
        // gets no tag or listener.
        if (ApiSpace.getInstance().initResult != null && ApiSpace.getInstance().initResult.getPhoneLoginCfg() == 1){
            TextView phoneRegister = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_account_phone_register"));
            phoneRegister.setVisibility(View.VISIBLE);
            phoneRegister.setTag(16);
            phoneRegister.setOnClickListener(clickListener);
        }

        TextView helpTextView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_help"));
        TextView ageTextView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_agreement"));
        Button registerButton = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_account_register"));
        Button loginButton = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_register_real_name_account_login"));

        // Distinct tags let the single clickListener tell the help, agreement, register and login
        // controls apart.
        helpTextView.setTag(7);
        helpTextView.setOnClickListener(clickListener);
        ageTextView.setTag(9);
        ageTextView.setOnClickListener(clickListener);

        //实名注册
        registerButton.setTag(17);
        registerButton.setOnClickListener(clickListener);
        //实名登录
        loginButton.setTag(11);
        loginButton.setOnClickListener(clickListener);
    }

    public void register(Activity activity) {
        // The checks are joined with &&, so they run in order and stop at the first failure; the
        // ID details and the agreement box are not examined until the account check passes.
        if (validateAccount(4, activity, accountInput.getText().toString(), passwordInput.getText().toString()) && validateIdCard(activity, realNameInput.getText().toString(), idNumberInput.getText().toString())
                && checkAgreement(activity, agreeCheckBox)) {
            // Created only after every check passes, so the failure path has no dialog to dismiss.
            Dialog loadingDialog = DialogUtils.createLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                    ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
            //register
            ApiClient.getInstance().registerWithRealName(accountInput.getText().toString(), passwordInput.getText().toString(), realNameInput.getText().toString(), idNumberInput.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String data) {
                    // The loading dialog is dismissed for every response; a successful answer logs the new account in.
                    loadingDialog.dismiss();
                    // The activity is cast to View.OnClickListener here and to LoginActivity
                    // below, so register needs an activity that is both; otherwise a
                    // ClassCastException is thrown inside this callback.
                    if (dealLoginOrRegisterResult(1, true, accountInput.getText().toString(), passwordInput.getText().toString(), data, (View.OnClickListener) activity)) {
                        ((LoginActivity) activity).loginResultListener.success();
                    }
                }
            });

        }
    }

}
