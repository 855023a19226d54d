/*
 * Handles the login screen's logic: turning a server login reply into a stored session, announcing
 * success to the game, and checking form input before requests are sent. handleLoginResponse
 * parses the reply, decrypts its data when needed and hands it to ApiClient.saveLoginSession. It
 * then reads the resulting session from SessionManager and calls onLoginSuccess, which copies it
 * into AldUserData and calls either onLoginFinished or onLogout on the SDK callback. Each validate
 * or check method shows a toast for the first failing rule and returns false. startCountdown
 * drives a one-second text countdown on a verification-code button using a static counter.
 */
package com.cybenia.user.login.ui;

import app.sdk.result.StatusChecker;
import app.sdk.util.AccountUtils;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import sdk.advert.report.AdvertReporter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.SessionManager;
import com.cybenia.user.login.LoginFormBase;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.SDKStrUtil;
import com.cybenia.common.util.encoder.Encryption;

public class LoginFlow extends LoginFormBase {

    /**
     * Seconds left in the verification countdown. It is static, so it is shared by every LoginFlow
     * and every view passed to startCountdown, and it goes back to 60 only when a countdown
     * reaches zero.
     */
    private static int countDownTime = 60;

    /**
     * Returns true only when the reply has code 0, a session exists after saving, and the flow
     * reaches onLoginSuccess. An empty reply or a JSONException reports onLoginFinished(false,
     * null) to the game. A non-zero code shows the server msg, and a missing session returns
     * false, both without that callback.
     */
    public boolean handleLoginResponse(int loginType, boolean isSave, String account, String password, String result, View.OnClickListener listener) {
        boolean success = false;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject hJsonObject = new JSONObject(result);
                if (hJsonObject.optInt("code") != 0) {
                    ToastUtil.showToast(hJsonObject.optString("msg"));
                    return false;
                }
                String data = hJsonObject.optString("data");
                // Parsing data as an object also throws when data is empty or not JSON, which
                // falls through to the failure callback below.
                JSONObject dataJsonObject = new JSONObject(data);
                String d = dataJsonObject.optString("d");
                if (!TextUtils.isEmpty(d)) {// 数据已加密时先解密
                    // decryptLoginData takes the whole reply, not data, and its output replaces
                    // data for saving and for the checks below.
                    data = decryptLoginData(result);
                }
                boolean isSaveAccount = isSave;//是否自动登录
                // When the account is not to be remembered, an empty password is saved, so the
                // stored session holds no password.
                if(!isSaveAccount){
                    password = "";
                }
                ApiClient.getInstance().saveLoginSession(loginType, account, password, data);
                if (SessionManager.getInstance().session == null) {
                    return success;
                } else {
                    // Parsed again because data may now be the decrypted text rather than the
                    // object parsed above.
                    dataJsonObject = new JSONObject(data);
                    if (dataJsonObject.has("uuid"))
                        SessionManager.getInstance().session.uuid = dataJsonObject.opt("uuid") + "";

                    // Register events go out only when is_register is present and reads as 1. An
                    // is_register of 0 or a missing key skips them, and optInt falls back to 1
                    // when the value is present but not a number.
                    boolean register = dataJsonObject.has("is_register");
                    int isNewUser = dataJsonObject.optInt("is_register", 1);
                    if (register && isNewUser == 1) {
                        FLogger.d("TeaLog", "註冊數據: is_register=" + isNewUser);
                        AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER, null);
                        AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_REGISTER, null);
                    }

                    // Login events are reported on every successful login, after any register
                    // events.
                    AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN, null);
                    AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_LOGIN, null);

                    onLoginSuccess(GameSdkImpl.getInstance().mApplicationContext, loginType, listener);
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(false, null);
        return false;
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(Context context, int loginType, View.OnClickListener listener) {
        // With no session, the AldUserData and login-state steps are skipped, but the login notice
        // below can still be shown.
        if (SessionManager.getInstance().session != null) {
            AldUserData userInfo = AldUserData.getInstance();
            // Each field is turned to text by concatenation with an empty string before it is
            // stored in the shared AldUserData.
            userInfo.setSign(SessionManager.getInstance().session.sign + "");
            userInfo.setTimestamp(SessionManager.getInstance().session.timestamp + "");
            userInfo.setUserId(SessionManager.getInstance().session.sessionId + "");
            userInfo.setUserName(SessionManager.getInstance().session.userName + "");
            userInfo.setCp_user_id(SessionManager.getInstance().session.cpUserId + "");
            // 这些登录类型原样记录，其余记为 0
            if (loginType == StatusChecker.getInstance().googleLoginType ||
                    loginType == 4 ||
                    loginType == 8 ||
                    loginType == 7 ||
                    loginType == 11 ||
                    loginType == 9) {
                userInfo.setOpenType(loginType);
            } else {
                // For example, a loginType of 2 is stored as 0 unless it equals StatusChecker's
                // googleLoginType.
                userInfo.setOpenType(0);
            }

            // After an account switch the game receives onLogout instead of onLoginFinished, with
            // isLogin cleared and isSwitchAccountLoginSuccess set.
            if (AldTempData.getInstance().isSwitchAccountLogin
                    || AldTempData.getInstance().isSwitchThirdAccount) {
                AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
                AldTempData.getInstance().isLogin = false;
                GameSdkImpl.getInstance().mSdkCallback.onLogout();
            } else {
                // A normal login marks the SDK as logged in, passes userInfo to the game and
                // reports SDK_SEND_LOGIN_DATA with the application context.
                AldTempData.getInstance().isLogin = true;
                GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, userInfo);
                AdvertReporter.getInstance().report(context.getApplicationContext(), AdvertStatusEnum.SDK_SEND_LOGIN_DATA,null);
            }
        }

        // The notice is handled only when the init result and its login notice both exist, and
        // BaseLoginPresenter receives the given listener.
        if (ApiSpace.getInstance().initResult == null) {
            return;
        }
        if (ApiSpace.getInstance().initResult.getLoginNotice() == null) return;
        new com.cybenia.user.presenter.login.BaseLoginPresenter().dealLoginNotice(context, listener);
    }

    /**
     * Unlike onLoginSuccess, this checks only the init result, not its login notice, before asking
     * a new BaseLoginPresenter to show the notice.
     */
    public void onLoginRetry(Activity activity) {
        if (ApiSpace.getInstance().initResult == null) {
            return;
        }
        new com.cybenia.user.presenter.login.BaseLoginPresenter().showLoginNotice(activity);
    }


    /**
     * Expects the full reply, with an object under data holding d, the encrypted text, and ts. The
     * key is the MD5 of ts written twice in a row and passed through SDKStrUtil.getEvenStr, and
     * Encryption.decrypt turns d into the plain data string. Only the result's length is logged,
     * with 0 for a null result, and JSONException propagates when data is not an object.
     */
    public String decryptLoginData(String result) throws JSONException {
        JSONObject dataObj = new JSONObject(result).getJSONObject("data");
        String encryptedData = dataObj.optString("d");
        String ts = dataObj.optString("ts");
        String tsStr = EncoderUtil.encodeByMD5(ts);
        String aesKey = SDKStrUtil.getEvenStr(tsStr + tsStr);
        String decryptedData = Encryption.decrypt(encryptedData, aesKey);
        FLogger.d("decrypt result length: " + (decryptedData == null ? 0 : decryptedData.length()));
        return decryptedData;
    }

    /**
     * 验证用户名密码输入
     */
    public boolean validateAccount(int loginType, Context context, String username, String password) {
        // Checks run in order and stop at the first failure, each with its own toast: both fields
        // present, first character alphanumeric, user name rules, then password rules.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(context, "string", "ald_user_and_pwd_cant_be_empty")));
            return false;
        }
        // username is non-empty here, so charAt(0) is in range.
        String firstChar=String.valueOf(username.charAt(0));
        if (!AccountUtils.isAlphanumeric(firstChar)) {
            ToastUtil.showToast(context, context.getString(ResourceUtil.getResId(context, "string", "ald_user_begin_error")));
            return false;
        }
        if (username.contains("@")&& (loginType==2)) {
            if (username.length() < 6) {
                ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                        .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
        } else {
            if (!AccountUtils.isValidUsername(username)) {
                ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                        .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
        }
        if (!AccountUtils.isValidPassword(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;
    }

    public boolean validatePassword(Activity activity, String password) {
        // Applies the same password rule as validateAccount, preceded by an emptiness check with
        // its own message.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        }
        if (!AccountUtils.isValidPassword(password)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱
     */
    public boolean validateEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
            return false;
        }
        // The only format check is the presence of @, so a@ is accepted.
        if (!email.contains("@")) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")));
            return false;
        }
        return true;
    }

    /**
     * 判断用户协议是否选中
     */
    public boolean checkAgreement(Activity activity, CheckBox cb_agree_terms) {
        // cb_agree_terms must not be null; an unchecked box shows the agreement toast.
        if (!cb_agree_terms.isChecked()) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_please_check_the_game_web_service_agreement")));
            return false;
        }
        return true;
    }

    /**
     * 验证手机
     */
    public boolean validatePhone(Activity activity, String phone_number) {
        // Empty input and a failed AccountUtils.isWithinPhoneLength check are the only rejections.
        if (TextUtils.isEmpty(phone_number)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        }
        if (!AccountUtils.isWithinPhoneLength(phone_number)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        }
        return true;
    }

    /**
     * 手机号验证码
     */
    public boolean validatePhoneCode(Activity activity, String phone_number, String vertify_code) {
        if (TextUtils.isEmpty(phone_number)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        }
        // The code is only checked for being non-empty, and this check comes before the phone
        // format check.
        if (TextUtils.isEmpty(vertify_code)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_code_cant_empty")));
            return false;
        }
        if (!AccountUtils.isWithinPhoneLength(phone_number)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        }
        return true;
    }

    /**
     * 开始计时
     */
    public void startCountdown(final TextView tv_set_vertify) {
        // Both texts are read once and reused by every tick; the label is the ald_later text, the
        // seconds left with an s, then the ald_repeat text.
        final String laterText = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        final String reText = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));
        tv_set_vertify.setTextColor(Color.parseColor("#a9aba9"));
        tv_set_vertify.setBackgroundResource(ResourceUtil.getResId(tv_set_vertify.getContext(), "drawable", "ald_gray_shape"));
        // Clicks stay disabled while counting, so no new code can be requested until the timer
        // restores the button.
        tv_set_vertify.setClickable(false);
        tv_set_vertify.setText(laterText + " " + countDownTime + "s " + reText);
        // Each tick runs on the UI thread one second after the last. The first tick shows 59, and
        // after 60 ticks the counter hits 0, goes back to 60, and the button becomes clickable
        // with its get-code text.
        tv_set_vertify.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownTime -= 1;
                if (countDownTime <= 0) {
                    countDownTime = 60;
                    tv_set_vertify.setText(GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    tv_set_vertify.setClickable(true);
                    tv_set_vertify.setTextColor(tv_set_vertify.getResources().getColorStateList(ResourceUtil.getResId(tv_set_vertify.getContext(), "drawable", "ald_text_color_5_selector")));
                    tv_set_vertify.setBackgroundResource(ResourceUtil.getResId(tv_set_vertify.getContext(), "drawable", "gowan_org_gray_shape"));
                    // Returning without posting again ends the chain of ticks.
                    return;
                }
                tv_set_vertify.setText(laterText + " " + countDownTime + "s " + reText);
                tv_set_vertify.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * 重新开始计时
     */
    public void resetCountdown(TextView tv_set_vertify) {
        // Only starts another countdown; the counter is not reset here, so it continues from its
        // current value if a countdown is still running.
        startCountdown(tv_set_vertify);
    }

    /**
     * 验证身份证
     */
    public boolean validateIdCard(Activity activity, String card_name, String card_number) {
        // Name and number must both be present and the number must pass AccountUtils.isIdCard; the
        // first failure shows its toast.
        if (TextUtils.isEmpty(card_name)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_name_cant_empty")));
            return false;
        }
        if (TextUtils.isEmpty(card_number)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_cant_empty")));
            return false;
        }
        if (!AccountUtils.isIdCard(card_number)) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources()
                    .getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_format_error")));
            return false;
        }
        return true;
    }
}
