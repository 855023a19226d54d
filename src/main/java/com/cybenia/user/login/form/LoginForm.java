/*
 * Handles the client side of account login. It parses a server login response, decrypts its data
 * part when needed, stores the session through ApiClient, and fires advertising status events. It
 * then reports success to the game callback, or a logout during an account switch. The validate
 * methods check form input one rule at a time, show a toast for the first failure and return
 * false. startCountdown drives the resend-code button with a per-second text update that uses a
 * static counter.
 */
package com.cybenia.user.login.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.sdk.advert.AdvertManager;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.login.LoginFormBase;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.SDKStrUtil;
import com.cybenia.common.util.encoder.Encryption;
import app.sdk.util.AccountUtils;

public class LoginForm extends LoginFormBase {
    /**
     * Seconds left on the resend-code countdown. It is static, so all LoginForm instances share
     * it, and it keeps its value between calls until it reaches 0 and is reset to 60.
     */
    private static int countdownSeconds = 60;

    /**
     * Returns true only when the response has code 0 and a session was stored. A non-zero code
     * shows the server msg and returns false without the game callback. Empty input or a JSON
     * parse error falls through to onLoginFinished(false, null).
     */
    public boolean handleLoginResponse(int loginType, boolean savePwd, String name, String pwd, String responseStr, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                JSONObject response = new JSONObject(responseStr);
                int code = response.optInt("code");
                if (code == 0) {
                    String dataStr = response.optString("data");
                    //如果解密字段不为空，将数据解密之后重新赋值dataStr
                    if (!TextUtils.isEmpty(new JSONObject(dataStr).optString("d"))) {
                        dataStr = decryptResponse(responseStr);
                    }
                    boolean isSavePWD = savePwd;
                    // When the user did not choose to save the password, an empty password is
                    // stored with the session.
                    if(!isSavePWD){
                        pwd = "";
                    }
                    //保存登录信息
                    ApiClient.getInstance().saveLoginSession(loginType, name, pwd, dataStr);
                    // Success is judged from mSession after saveLoginSession; a null session
                    // returns false here without calling the game callback.
                    if (AldUserInitData.getInstance().mSession == null) {
                        //登录失败
                        return false;
                    }
                    // dataStr may now hold the decrypted text, so uuid and is_register are read
                    // from the decrypted payload when there was one.
                    JSONObject data = new JSONObject(dataStr);
                    if (data.has("uuid")) {
                        AldUserInitData.getInstance().mSession.uuid = data.opt("uuid") + "";
                    }

                    // optInt falls back to 1, so a present but non-numeric is_register still
                    // counts as a registration and fires the two register events before the login
                    // events.
                    if(data.has("is_register") && data.optInt("is_register",1)==1){
                        FLogger.d("TeaLog", "註冊數據");
                        AdvertManager.getInstance().notifyStatus(AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER,null);
                        AdvertManager.getInstance().notifyStatus(AdvertStatusEnum.SDK_REGISTER,null);
                    }
                    AdvertManager.getInstance().notifyStatus(AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN,null);
                    AdvertManager.getInstance().notifyStatus(AdvertStatusEnum.SDK_LOGIN,null);
                    onLoginSuccess(GameSdkImpl.getInstance().mApplicationContext, loginType, listener);

                    return true;
                }
                ToastUtil.showToast(response.optString("msg"));
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(false, null);
        return false;
    }
    /**
     * Copies sign, timestamp, id, name and cp user id from the stored session into AldUserData,
     * turning each into text by concatenation, so a null field becomes the text null. It then
     * either completes an account switch or marks the user logged in and reports success. The
     * login notice step runs even when no session exists.
     */
    public void onLoginSuccess(Context context,int openType, View.OnClickListener loginClickListener) {
        if (AldUserInitData.getInstance().mSession != null) {
            AldUserData aldUserData = AldUserData.getInstance();
            aldUserData.setSign(AldUserInitData.getInstance().mSession.sign + "");
            aldUserData.setTimestamp(AldUserInitData.getInstance().mSession.timestamp + "");
            aldUserData.setUserId(AldUserInitData.getInstance().mSession.sessionId + "");
            aldUserData.setUserName(AldUserInitData.getInstance().mSession.userName + "");
            aldUserData.setCp_user_id(AldUserInitData.getInstance().mSession.cpUserId + "");
            // Only login types 3, 4, 7, 8, 9 and 11 keep their value as the open type; any other
            // type, for example 5, is recorded as 0.
            switch (openType) {
                case 3:
                case 4:
                case 7:
                case 8:
                case 9:
                case 11:
                    aldUserData.setOpenType(openType);
                    break;
                default:
                    aldUserData.setOpenType(0);
                    break;
            }

            // During an account switch the game receives onLogout instead of onLoginFinished and
            // isLogin is cleared; the send-login-data event fires only on the normal path.
            if (AldTempData.getInstance().isSwitchAccountLogin) {//切换账号
                AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
                AldTempData.getInstance().isLogin = false;
                GameSdkImpl.getInstance().mSdkCallback.onLogout();
            } else {
                AldTempData.getInstance().isLogin = true;

                GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, aldUserData);

                AdvertManager.getInstance().notifyStatus(context.getApplicationContext(),AdvertStatusEnum.SDK_SEND_LOGIN_DATA,null);
            }
        }
        // The notice is handled only when there is an init result and it carries a login notice;
        // otherwise the method returns after the callbacks.
        if (ApiSpace.getInstance().initResult == null) {
            return;
        }
        if (ApiSpace.getInstance().initResult.getLoginNotice() == null) return;
        new com.cybenia.user.presenter.login.BaseLoginPresenter().dealLoginNotice(context, loginClickListener);
    }
    /**
     * Shows the login notice whenever initialization has produced a result; unlike onLoginSuccess,
     * it does not check for the notice itself.
     */
    public void checkInitResult(Activity activity) {
        if (ApiSpace.getInstance().initResult == null) {
            return;
        }

        new com.cybenia.user.presenter.login.BaseLoginPresenter().showLoginNotice(activity);
    }


    /**
     * Takes the full response text and reads data.d as the ciphertext and data.ts as the
     * timestamp. The key is encodeByMD5 of the timestamp, written twice in a row and passed
     * through SDKStrUtil.getEvenStr, and the method returns the decrypted text. A missing data
     * object throws JSONException, while a missing d or ts becomes an empty string.
     */
    public String decryptResponse(String result) throws JSONException {
        JSONObject data = new JSONObject(result).getJSONObject("data");
        String content = data.optString("d");

        String strTimestamp = data.optString("ts");
        String md5Key = EncoderUtil.encodeByMD5(strTimestamp);
        String dStr = Encryption.decrypt(content, SDKStrUtil.getEvenStr(md5Key + md5Key));
        FLogger.d("decrypt result received");
        return dStr;
    }

    public boolean validateAccount(int curDialogSate, Context context, String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_user_and_pwd_cant_be_empty")));
            return false;
        }
        // charAt(0) cannot fail here because an empty name was already rejected above.
        if (!AccountUtils.isAlphanumeric(String.valueOf(username.charAt(0)))) {
            ToastUtil.showToast(context, context.getString(ResourceUtil.getResId(context, "string", "ald_user_begin_error")));
            return false;
        }

        if (username.contains("@") && curDialogSate == 2) {
            if (username.length() < 6) {
                ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
        } else {
            if (!AccountUtils.isValidUsername(username)) {
                ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
        }

        if (!AccountUtils.isValidPassword(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;

    }

    /**
     * Applies the same empty and format checks as the password part of validateAccount, with no
     * user name involved.
     */
    public boolean validatePassword(Activity activity, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        }
        if (!AccountUtils.isValidPassword(password)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;
    }
    /**
     * 验证邮箱格式
     * @param context
     * @param bindEmail
     * @return
     */
    public boolean validateEmail(Context context, String bindEmail) {
        if (TextUtils.isEmpty(bindEmail)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
            return false;
        }
        // The only format rule is the presence of @, so for example a@ passes.
        if (!bindEmail.contains("@")) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")));
            return false;
        }
        return true;
    }

    /**
     * 验证是否勾选 游戏网服条款
     * @param activity
     * @return
     */
    public boolean validateAgreement(Activity activity, CheckBox aldLoginWebAgreeCb) {
        if (!aldLoginWebAgreeCb.isChecked()) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_please_check_the_game_web_service_agreement")));
            return false;
        }
        return true;
    }
    /**
     * 验证手机号
     * @param activity*/
    public boolean validatePhone(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        }
        // After the empty check, the number is tested only by AccountUtils.isWithinPhoneLength.
        if (!AccountUtils.isWithinPhoneLength(phone)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        }
        return true;
    }

    /**
     * 验证手机号和验证码
     * @param activity*/
    public boolean validatePhoneCode(Activity activity, String bindPhone,String phoneCode) {
        if (TextUtils.isEmpty(bindPhone)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        }

        // Both fields are checked for emptiness before the phone length, so an empty code is
        // reported even when the number is also the wrong length.
        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_code_cant_empty")));
            return false;
        }

        if (!AccountUtils.isWithinPhoneLength(bindPhone)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        }
        return true;
    }
    /**
     * 验证姓名和身份证号
     * @param activity*/
    public boolean validateNameAndIdCard(Activity activity, String name,String idCard) {
        // The name is only checked for emptiness, while the ID card must also pass
        // AccountUtils.isIdCard.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_name_cant_empty")));
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_cant_empty")));
            return false;
        }
        if (!AccountUtils.isIdCard(idCard)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_format_error")));
            return false;
        }
        return true;
    }

    // 获取验证码按钮的倒计时
    public void startCountdown(final TextView getCodeTv) {
        final String later = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        final String repeat = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));
        getCodeTv.setTextColor(Color.parseColor("#a9aba9"));
        getCodeTv.setBackgroundResource(ResourceUtil.getResId(getCodeTv.getContext(), "drawable", "ald_gray_shape"));
        getCodeTv.setClickable(false);
        getCodeTv.setText("" + later + " " + countdownSeconds + "s " + repeat + "");

        getCodeTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds = countdownSeconds - 1;
                if (countdownSeconds <= 0) {
                    countdownSeconds = 60;
                    getCodeTv.setText(GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    getCodeTv.setClickable(true);
                    getCodeTv.setTextColor(getCodeTv.getResources().getColorStateList(ResourceUtil.getResId(getCodeTv.getContext(), "drawable", "ald_text_color_5_selector")));
                    getCodeTv.setBackgroundResource(ResourceUtil.getResId(getCodeTv.getContext(), "drawable", "gowan_org_gray_shape"));
                } else {
                    getCodeTv.setText("" + later + " " + countdownSeconds + "s " + repeat + "");
                    getCodeTv.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
    /**
     * Delegates to startCountdown, which starts from the current value of the shared counter
     * rather than from 60.
     */
    public void restartCountdown(TextView getCodeTv) {
        startCountdown(getCodeTv);
    }

}
