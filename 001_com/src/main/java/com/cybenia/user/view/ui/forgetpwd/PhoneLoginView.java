package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.OnApiFinishListener;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;

import sdk.base.core.util.ResourceUtil;
import sdk.base.core.util.log.Logger;

/**
 * 手机号登录
 */
public class PhoneLoginView extends LoginPanel {
    private EditText phoneNumberInput;
    private EditText codeInput;
    private TextView getCodeView;

    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_login_phone");
        bindViews(activity, listener);
    }

    /**
     * Binds the phone login layout. The tagged buttons are wired only while UserManager has no
     * loginPresenter.
     */
    private void bindViews(Context context, View.OnClickListener listener) {
        phoneNumberInput = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_number"));
        codeInput = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_code"));
        TextView toRegisterView = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_phone_register"));
        if (UserManager.getInstance().loginPresenter == null) {
            TextView helpView = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_help"));
            getCodeView = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_get_code"));
            Button gameLoginView = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_game_login"));
            Button accountLoginView = rootView.findViewById(ResourceUtil.getResourceId(context, "id", "gowan_login_phone_account_login"));
            if (UserManager.getInstance().loginPresenter == null) {
                // The shared listener tells these buttons apart by tags 8, 7, 12, 13 and 11. Tag
                // 12 is also the get-code tag in both register views.
                toRegisterView.setTag(8);
                toRegisterView.setOnClickListener(listener);
                helpView.setTag(7);
                helpView.setOnClickListener(listener);
                getCodeView.setTag(12);
                getCodeView.setOnClickListener(listener);
                gameLoginView.setTag(13);
                gameLoginView.setOnClickListener(listener);
                accountLoginView.setTag(11);
                accountLoginView.setOnClickListener(listener);
            } else {
                UserManager.getInstance().loginPresenter.attachPhoneLoginButtons();
                throw null;
            }
        } else {
            UserManager.getInstance().loginPresenter.attachPhoneLoginView();
            throw null;
        }
    }

    /**
     * Sends code type 1 for login; the register views send type 2. Nothing is sent unless
     * showErrorMessage accepts the number.
     */
    public void requestSmsCode(final Activity activity) {
        if (showErrorMessage(activity, phoneNumberInput.getText().toString())) {
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, "", false);
            ApiClient.getInstance().sendCode(1, phoneNumberInput.getText().toString(), new OnApiFinishListener() {
                @Override
                public void onFinish(String response) {
                    // The dialog is dismissed and getCodeView restyled on any response, success or
                    // not.
                    dialog.dismiss();
                    applyTheme(getCodeView);
                }
            });
        }
    }

    /**
     * requestLogin validates the phone number and code first. Nothing is sent if it returns false.
     */
    public void submitLogin(final Activity activity) {
        if (requestLogin(activity, phoneNumberInput.getText().toString(), codeInput.getText().toString())) {
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResourceId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_into")), false);
            Logger.log("timeout:" + hintText + " timeout_new:" + buttonText);
            // The LoginPanel values titleText and hintText are sent along with the phone number
            // and code. The response is used only to dismiss the dialog.
            ApiClient.getInstance().loginWithCode(phoneNumberInput.getText().toString(), codeInput.getText().toString(), titleText, hintText, new OnApiFinishListener() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                }
            });
        }
    }
}
