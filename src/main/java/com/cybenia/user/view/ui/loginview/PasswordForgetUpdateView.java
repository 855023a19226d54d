/*
 * Forgotten-password screen built from the "ald_forget" layout: it binds the phone number, code
 * and new-password fields and hands the register, help, get-code and update buttons to the host
 * listener, each marked by a tag. The listener decides what each tap does; waitCode is the request
 * the listener can call to send a verification code to the entered number.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.ui.DialogHelper;
import app.sdk.util.ResourceUtil;

/**
 * @Description: 忘记密码界面
 */
public class PasswordForgetUpdateView extends BaseStackView {

    private View.OnClickListener listener;
    private EditText phoneNumber;
    private EditText code;
    private EditText etNewPwd;
    private TextView getCode;

    /**
     * The listener is stored and also passed to initView, which attaches it to every button.
     */
    public PasswordForgetUpdateView(Activity context,View.OnClickListener listener) {
        super(context,"ald_forget");
        this.listener=listener;
        initView(context,listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_number"));
        code = (EditText) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_code"));
        etNewPwd = (EditText) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_et_newpwd"));
        TextView phoneRegister = (TextView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_phone_register"));
        // Made visible here regardless of the layout's own setting.
        phoneRegister.setVisibility(View.VISIBLE);
        TextView help = (TextView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_help"));
        getCode = (TextView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_password_forget_get_code"));
        Button pwdUpdateBtn = (Button) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_password_update_pwd"));

        //根据tag 区分点击事件
        phoneRegister.setTag(11);
        phoneRegister.setOnClickListener(listener);
        help.setTag(7);
        help.setOnClickListener(listener);

        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        pwdUpdateBtn.setTag(25);
        pwdUpdateBtn.setOnClickListener(listener);
    }


    /**
     * Does nothing unless phoneValidation accepts the entered number; the request sends 7 with
     * that number. Whatever the response, the dialog closes and dealSendCode updates the get-code
     * view, since the reply is never read.
     */
    public void waitCode(final Activity context) {
        if (phoneValidation(context, phoneNumber.getText().toString())){
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance().sendCode(7, phoneNumber.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String responseInfo) {
                    dialog.dismiss();
                    dealSendCode(getCode);
                }
            });
        }
    }

}
