/*
 * Builds the phone-number login panel: it binds the number and code fields and tags five buttons
 * for a shared click listener, then offers requestSmsCode and submitLogin. Both methods validate
 * input through LoginPanel helpers before any request, show a loading dialog, and close it when
 * the reply arrives. Requesting a code also restarts the countdown on the get-code view.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;

/**
 * 手机号登录
 */
public class PhoneLoginView extends LoginPanel {
    /**
     * Read fresh on each request, so the text sent is whatever the field holds at that moment.
     */
    private EditText phoneNumberInput;
    private EditText codeInput;
    /**
     * Kept as a field so that the code reply can restart its countdown.
     */
    private TextView getCodeView;

    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        // bindViews reads rootView from LoginPanel, so it runs after the super call.
        super(activity, "gowan_login_phone");
        bindViews(activity, listener);
    }

    /**
     * Binds the phone login layout and wires the tagged buttons.
     */
    private void bindViews(Context context, View.OnClickListener listener) {
        phoneNumberInput = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_number"));
        codeInput = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_code"));
        TextView toRegisterView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_phone_register"));
            TextView helpView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_help"));
            getCodeView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_get_code"));
            Button gameLoginView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_game_login"));
            Button accountLoginView = rootView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_phone_account_login"));
                // Tags per view: toRegisterView 8, helpView 7, getCodeView 12, gameLoginView 13,
                // accountLoginView 11. Tags 7 and 12 are also set on the help and get-code views
                // in RealNameRegisterView.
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
    }

    /**
     * Sends code type 1 for login; the register views send type 2. Nothing is sent unless
     * validatePhone accepts the number.
     */
    public void requestSmsCode(final Activity activity) {
        if (validatePhone(activity, phoneNumberInput.getText().toString())) {
            // The dialog is closed and the countdown restarted whatever the reply says; the reply
            // body is not inspected.
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, "", false);
            ApiClient.getInstance().sendCode(1, phoneNumberInput.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    restartCountdown(getCodeView);
                }
            });
        }
    }

    /**
     * validatePhoneCode validates the phone number and code first. Nothing is sent if it returns false.
     */
    public void submitLogin(final Activity activity) {
        if (validatePhoneCode(activity, phoneNumberInput.getText().toString(), codeInput.getText().toString())) {
            // The dialog text is a string resource looked up through the SDK's application context
            // rather than the passed activity.
            final Dialog dialog = DialogUtils.showLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_into")), false);
            // Logs both cached timeout values from LoginPanel before the request.
            FLogger.d("timeout:" + cachedCodeTimeout + " timeout_new:" + cachedNewCodeTimeout);
            // The LoginPanel values cachedCodeSign and cachedCodeTimeout are sent along with the phone
            // number and code. The response is used only to dismiss the dialog.
            ApiClient.getInstance().registerByCode(phoneNumberInput.getText().toString(), codeInput.getText().toString(), cachedCodeSign, cachedCodeTimeout, new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                }
            });
        }
    }
}
