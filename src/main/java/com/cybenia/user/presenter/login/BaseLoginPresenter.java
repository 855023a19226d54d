/*
 * Turns server replies from login and registration into SDK state and game callbacks, and holds
 * the form checks and the verification-code countdown that the login screens use. A raw reply goes
 * to dealLoginOrRegisterResult, which decrypts the "data" part if needed, saves it, fires the
 * register and login ad reports, and then calls notifyLoginSuccess. notifyLoginSuccess copies the
 * shared AldUserInitData session into AldUserData and tells the game either that login finished or
 * that the user logged out. The validation methods show a toast and return false at the first
 * failed check. setWaitTime drives a one-second countdown on a "get code" button.
 */
package com.cybenia.user.presenter.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.LoginNotice;
import com.cybenia.common.util.encoder.EncoderUtil;
import com.cybenia.common.util.encoder.Encryption;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.login.LoginFormBase;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import com.cybenia.common.util.encoder.SDKStrUtil;
import app.sdk.util.AccountUtils;

public class BaseLoginPresenter extends LoginFormBase {
    /**
     * Countdown seconds for setWaitTime. It is static, so every button and presenter instance
     * shares one counter. It is reset to 60 whenever a countdown reaches zero.
     */
    private static int waitTime = 60;
    public static String timeout, timeout2, sign;

    /**
     * Returns true only on a successful login. An empty reply or a JSONException ends in
     * onLoginFinished(false, null). A nonzero "code" or a missing session after saving returns
     * false with no game callback. If "data" is not a JSON object, the nested parse throws and
     * also takes the failure path.
     */
    public boolean dealLoginOrRegisterResult(int type, boolean isSavePwd, String userName, String password, String result, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultJson = new JSONObject(result);
                int code = resultJson.optInt("code");
                if (code != 0) {
                    ToastUtil.showToast(resultJson.optString("msg"));
                    return false;
                } else {
                    // optString renders a nested object as its JSON text. For example,
                    // {"code":0,"data":{"uuid":"9"}} yields the plain text {"uuid":"9"}.
                    String decryptResult = resultJson.optString("data");
                    // A non-empty "d" field marks an encrypted payload. The whole reply is then
                    // decrypted, and the decrypted text replaces the plain data text.
                    if (!TextUtils.isEmpty(new JSONObject(decryptResult).optString("d"))) {
                        decryptResult = decryptResponseResult(result);
                    }
                    // When the user did not ask to save the password, an empty string is stored in
                    // its place.
                    if(!isSavePwd) password = "";
                    ApiClient.getInstance().saveDataInDB(type, userName, password, decryptResult);
                    // The session is read only after saveDataInDB has run. If it is still null,
                    // login is treated as failed without any callback.
                    if(AldUserInitData.getInstance().mSession == null) return false;
                    JSONObject object = new JSONObject(decryptResult);
                    //自己平台账号登录的登录成功开放id存储标志
                    if (object.has("uuid")) {
                        AldUserInitData.getInstance().mSession.uuid = object.opt("uuid") + "";
                    }
                    //0表示未注册，1表示注册
                    if (object.has("is_register")) {
                        // The default of 1 applies only when the key exists but is not a number.
                        // An absent key skips both register reports.
                        int isRegister = object.optInt("is_register", 1);
                        if(isRegister == 1){
                            //注册成功
                            FLogger.d("TeaLog", "註冊數據:" + object.toString());
                            MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_SUCCESSFUL_REGISTER, null);
                            MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_REGISTER, null);
                        }

                    }
                    //登录
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_SUCCESSFUL_LOGIN, null);
                    MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_LOGIN, null);
                    notifyLoginSuccess(GameSdkImpl.getInstance().mApplicationContext, type, listener);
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
     * Copies the session fields into AldUserData. String concatenation turns a null field into the
     * text "null". The login notice step still runs when there is no session.
     */
    public void notifyLoginSuccess(final Context activity, int type, final View.OnClickListener listener) {
        if(AldUserInitData.getInstance().mSession != null){
            AldUserData userData = AldUserData.getInstance();
            userData.setSign(AldUserInitData.getInstance().mSession.sign + "");
            userData.setTimestamp(AldUserInitData.getInstance().mSession.timestamp + "");
            userData.setUserId(AldUserInitData.getInstance().mSession.sessionId + "");
            userData.setUserName(AldUserInitData.getInstance().mSession.userName + "");
            userData.setCp_user_id(AldUserInitData.getInstance().mSession.cpUserId + "");
            // third-party login modes keep their type as open type
            if(type == LoginMode.getInstance().google || type == 4 || type == 8 || type == 7 || type == 11 || type == 9){
                userData.setOpenType(type);
            }else {
                userData.setOpenType(0);
            }
            //是切换账号登录的话，就不给登录回調，给注销回調
            if(!AldTempData.getInstance().isSwitchAccountLogin && !AldTempData.getInstance().isSwitchThirdAccount) {
                AldTempData.getInstance().isLogin = true;
                GameSdkImpl.getInstance().mSdkCallback.onLoginFinished(true, userData);
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_SEND_LOGIN_DATA, null);
            }else{
                //切换账号登录
                AldTempData.getInstance().isSwitchAccountLoginSuccess = true;
                AldTempData.getInstance().isLogin = false;
                GameSdkImpl.getInstance().mSdkCallback.onLogout();
            }
        }
        // The listener is used only when init returned a login notice. Otherwise this returns with
        // no further call.
        if (ApiSpace.getInstance().initResult == null || ApiSpace.getInstance().initResult.getLoginNotice() == null)
        return;
        dealLoginNotice(activity, listener);
    }

    /**
     * Builds a throwaway View tagged 22 and clicks it, so the listener runs at once on this
     * thread. It can tell this call apart from real clicks by that tag.
     */
    public void dealLoginNotice(final Context context, final View.OnClickListener listener){
        if(listener == null){
            return;
        }
        View view = new View(context);
        view.setTag(22);
        view.setOnClickListener(listener);
        view.performClick();
    }

    /**
     * Shows the init login notice in a dialog with no cancel option. Both the confirm action and
     * the close action finish the host Activity. Nothing is shown if init returned no notice.
     */
    public void showLoginNotice(final Activity context){
        if (ApiSpace.getInstance().initResult == null || ApiSpace.getInstance().initResult.getLoginNotice() == null) {
            return;
        }
        String actionText = context.getString(ResourceUtil.getResId(context, "string", "ald_ok_i_know"));
        LoginNotice loginNotice = ApiSpace.getInstance().initResult.getLoginNotice();
        TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(), loginNotice.getContent(), actionText);

        tipsDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                context.finish();
            }
        });
        tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
            @Override
            public void onClose() {
                context.finish();
            }
        });
    }

    /**
     * The key is built from the reply's "ts" field. Its MD5 string is written twice in a row, then
     * passed through SDKStrUtil.getEvenStr. Encryption.decrypt then applies that key to the "d"
     * text. It throws JSONException if "data" is not an object.
     */
    public String decryptResponseResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        //d 数据
        String p = data.optString("d");
        //时间戳
        String ts = data.optString("ts");
        String tsMD5 = EncoderUtil.encodeByMD5(ts);
        String key = SDKStrUtil.getEvenStr(tsMD5 + tsMD5);
        String decryptResult = Encryption.decrypt(p, key);
        FLogger.d("decrypt result: " + decryptResult);
        return decryptResult;
    }

    /**
     * Checks run in a fixed order: both fields non-empty, first character alphanumeric, user name
     * rule, then password rule. Only the first failure is shown.
     */
    public boolean userNameAndPasswordValidation(final int type, final Context context, final String userName, final String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_user_and_pwd_cant_be_empty")));
            return false;
        } else {
            // charAt(0) is safe here because the empty check above has already returned.
            String firstChar = String.valueOf(userName.charAt(0));
            if (!AccountUtils.isAlphanumeric(firstChar)) {
                ToastUtil.showToast(context, context.getString(ResourceUtil.getResId(context, "string", "ald_user_begin_error")));
                return false;
            }
            if (userName.contains("@") && type == 2) {
                if (userName.length() < 6) {
                    ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                    return false;
                }
            } else if (!AccountUtils.isValidUsername(userName)) {
                ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_user_error")));
                return false;
            }
            if (!AccountUtils.isValidPassword(password)) {
                ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
                return false;
            }
        }
        return true;
    }


    /**
     * Same password rule as userNameAndPasswordValidation, with a separate message when the
     * password is empty.
     */
    public boolean passwordValidation(Activity context, String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_pwd_cant_be_empty")));
            return false;
        } else if (!AccountUtils.isValidPassword(password)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_login_password_should_be_6_18_bit_letters_or_numbers")));
            return false;
        }
        return true;
    }

    //邮箱判断逻辑
    public boolean emailValidation(Context context, String email) {
        // Only checks that the text is non-empty and contains "@". Unlike the other checks, it
        // shows a long Toast directly instead of going through ToastUtil.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")), Toast.LENGTH_LONG).show();
            return false;
        } else if (!email.contains("@")) {
            Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_format_error")), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public boolean acceptAgreementValidation(Activity context, CheckBox cb_accept) {
        // Blocks submission until the agreement box is ticked.
        if (!cb_accept.isChecked()) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_please_check_the_game_web_service_agreement")));
            return false;
        }
        return true;
    }

    //检测手机号码
    public boolean phoneValidation(Activity context, String phoneNum) {
        // The length check is done by AccountUtils.isWithinPhoneLength. An empty number gets its
        // own message first.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if (!AccountUtils.isWithinPhoneLength(phoneNum)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        }
        return true;
    }

    //手机登录校验
    public boolean phoneAndCodeValidation(Activity context, String phoneNum,String code) {
        // The empty code is reported before a bad phone length. So an empty code with a too-short
        // number shows only the code message.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_cant_empty")));
            return false;
        } else if(TextUtils.isEmpty(code)){
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_code_cant_empty")));
            return false;
        }else if (!AccountUtils.isWithinPhoneLength(phoneNum)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_phone_num_format_error")));
            return false;
        }
        return true;
    }

    //实名验证
    public boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {
        // The name only has to be non-empty. The ID number must be non-empty and pass
        // AccountUtils.isIdCard.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_name_cant_empty")));
            return false;
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_cant_empty")));
            return false;
        } else if (!AccountUtils.isIdCard(idNumber)) {
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_id_card_format_error")));
            return false;
        }
        return true;
    }

    /**
     * Greys out the button and makes it unclickable. It then shows "later 60s repeat" (with the
     * localized words) and starts a Runnable that reposts itself every second.
     */
    public void setWaitTime(final TextView getCode) {
        final String later = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_later"));
        final String repeat = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_repeat"));
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(ResourceUtil.getResId(getCode.getContext(), "drawable", "ald_gray_shape"));
        getCode.setClickable(false);
        getCode.setText(later + " " + waitTime + "s " + repeat);
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter is decremented before the check. Starting from 60, the button shows
                // 59s after one second. On the sixtieth tick waitTime reaches 0, is reset to 60,
                // and the button text, clickability, text colour and background are restored.
                waitTime--;
                if (waitTime <= 0) {
                    waitTime = 60;
                    getCode.setText(GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    getCode.setClickable(true);
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResourceUtil.getResId(getCode.getContext(), "drawable", "ald_text_color_5_selector")));
                    getCode.setBackgroundResource(ResourceUtil.getResId(getCode.getContext(), "drawable", "gowan_org_gray_shape"));
                    return;
                }
                getCode.setText(later + " " + waitTime + "s " + repeat);
                // Reposting the same Runnable keeps the countdown going. Returning without
                // reposting, as in the branch above, ends it.
                getCode.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Starts the resend countdown on the button. The code request itself is not made here.
     */
    public void dealSendCode(TextView getCode){
        setWaitTime(getCode);
    }
}
