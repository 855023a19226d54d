/*
 * Auto-login screen: as soon as it is built, it logs in with the examine username and password
 * from InitResultInfo and reports the result to a LoginResultListener. A third-party path
 * exchanges a token for a user id and logs in on channel 7 through thirdSDKLogin. The isSwitched
 * flag, shared by autoLogin, switchAccount and cancelTask, lets a login reply that arrives late be
 * ignored once the user has switched away. switchAccount marks the user as logged out, reloads the
 * stored user and sends the host listener a click whose tag is chosen from the session's login
 * type.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

public class ExamineLoginView extends BaseStackView {
    private AsyncTask<Integer, Void, String> autoLoginTask;
    /**
     * Set by switchAccount and cancelTask and cleared by autoLogin; a pending login reply is
     * dropped while it is true.
     */
    private boolean isSwitched;
    private View.OnClickListener listener;
    private LinearLayout titleLayout;
    private TextView userNameTv;
    private LoginActivity.LoginResultListener loginResultListener;
    private Activity mContext;

    public ExamineLoginView(Activity activity, View.OnClickListener listener,
                            LoginActivity.LoginResultListener loginResultListener) {
        super(activity);
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        this.mContext = activity;
        // The listener fields are assigned before this call because the login callback reads them.
        autoLogin();
    }

    /**
     * Exchanges the token for a user id. The flow goes on only when code is 0 and message is
     * exactly "success", taking "id" from the nested "response" JSON and logging in on channel 7
     * with the same token. Any other outcome toasts the message on the UI thread, and an
     * unparsable outer result is only logged.
     */
    private void SDKLogin(Activity activity, String token) {
        ApiClient.getInstance().getNaverUserId(token, result -> {
            FLogger.d("Naver获取userid：" + result);
            JSONObject data = null;
            try {
                data = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            int code = data.optInt("code");
            String message = data.optString("message");
            if (code == 0 && message.equals("success")) {
                JSONObject response = null;
                try {
                    response = new JSONObject(data.optString("response"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String userid = response.optString("id");
                response.optString("nickname");
                response.optString("profile_image");
                response.optString("age");
                response.optString("gender");
                response.optString("email");
                response.optString("mobile");
                response.optString("mobile_e164");
                response.optString("name");
                response.optString("birthday");
                response.optInt("birthyear");


                thirdSDKLogin(activity, 7, userid, token);

            } else {
                activity.runOnUiThread(() -> ToastUtil.showToast(activity, message));
            }
        });

    }

    /**
     * Builds the greeting from hello, user name and welcome_back, coloring only the name: with
     * hello "Hi " and name "amy", the span covers characters 3 to 6. Without a session the name is
     * left out.
     */
    private void initView(final Activity context, View.OnClickListener listener) {
        titleLayout = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_auto_title_layout"));
        userNameTv = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_auto_username"));
        ImageView usericon = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_auto_usericon"));
        String hello = mContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_hello"));
        String welcome_back = "  " + mContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_welcome_back"));
        if (AldUserInitData.getInstance().mSession != null) {
            String userName = AldUserInitData.getInstance().mSession.userName;
            SpannableStringBuilder builder = new SpannableStringBuilder(hello + userName + welcome_back);
            int color = mContext.getResources().getColor(ResourceUtil.getResId(context, "color", "ald_theme_color"));
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(color);
            builder.setSpan(greenSpan, hello.length(), hello.length() + AldUserInitData.getInstance().mSession.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameTv.setText(builder);
        } else {
            userNameTv.setText(hello + welcome_back);
        }

        ImageView imageView = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_loading_img"));
        // The cast requires the image's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        TextView changeAccount = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_auto_change_account"));
        // The tag identifies the change-account click to the shared host listener.
        changeAccount.setTag(1);
        changeAccount.setOnClickListener(listener);


    }

    /**
     * 切换账号
     *
     * @param context 要切换账号的ACTIVITY
     */
    public void switchAccount(Activity context) {
        FLogger.d("切换帐号");
        // The flag is set first so that a login reply still in flight is ignored instead of
        // reporting a result after the switch.
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }

        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().autoLoadUser(context);
        //根据之前的登录方式选择要跳转的页面
        View v = new View(context);
        v.setOnClickListener(listener);
        // Login types 1, 2 and 6 all map to tag 11, and every other type maps to 105. mSession
        // must be non-null after autoLoadUser, or this line throws.
        if (AldUserInitData.getInstance().mSession.loginType == 1) {
            v.setTag(11);
        } else if (AldUserInitData.getInstance().mSession.loginType == 2) {
            v.setTag(11);
        } else if (AldUserInitData.getInstance().mSession.loginType == 6) {
            v.setTag(11);
        } else
            v.setTag(105);
        v.performClick();
    }

    /**
     * Sets the same flag as switchAccount, so any pending reply is ignored, but does no
     * navigation.
     */
    public void cancelTask() {
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    public void autoLogin() {
        // Cleared before the request so that the reply is handled unless a switch or cancel
        // happens first.
        isSwitched = false;
        ApiClient.getInstance().login(InitResultInfo.getInstance().examine_username, InitResultInfo.getInstance().examine_password, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                if (isSwitched) {
                    return;
                }
                // Logs in on channel 1 and asks for the credentials to be saved.
                boolean login = dealLoginOrRegisterResult(1, true, InitResultInfo.getInstance().examine_username, InitResultInfo.getInstance().examine_password, response, listener);
                if (!login) {
                    FLogger.d("onPostExecute");
                    // switchAccount runs before failure is reported, so the host has already
                    // navigated when the listener hears of it.
                    switchAccount(mContext);
                    loginResultListener.failure(0);
                } else {
                    loginResultListener.success();
                }
            }
        });
    }

    /**
     * An empty response counts as a network error. Code 0 reports success after 1000 ms. Any other
     * code switches account, and only codes other than 302 show a toast and report failure. A JSON
     * error, or a login that is not taken, switches account and reports failure.
     */
    public void thirdSDKLogin(final Activity context, int channel, String openid, String token) {
        ApiClient.getInstance().loginOnThird(channel, openid, token, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                // An empty reply is shown as a network error, and failure is reported on the UI
                // thread.
                if (TextUtils.isEmpty(response)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, "網絡異常，請檢查");
                            loginResultListener.failure(0);
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 0) {
                        // Username and password are passed as null because this login is
                        // identified by openid and token.
                        boolean login = dealLoginOrRegisterResult(channel, true, null, null, response, listener);
                        if (login) {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            }, 1000);
                        } else {
                            switchAccount(context);
                            loginResultListener.failure(0);
                        }
                    } else {
                        switchAccount(context);
                        if (jsonObject.optInt("code") != 302) {
                            context.runOnUiThread(() -> ToastUtil.showToast(context, jsonObject.optString("msg")));
                            loginResultListener.failure(0);
                        }
                    }
                } catch (JSONException e) {
                    switchAccount(context);
                    e.printStackTrace();
                    loginResultListener.failure(0);
                }
            }
        });
    }

    /**
     * Does nothing with activity results, replacing the base hook with the same empty behavior.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
