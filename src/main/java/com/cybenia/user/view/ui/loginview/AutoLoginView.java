/*
 * Shows the welcome-back screen and, after a delay, logs in again using the session held by
 * AldUserInitData. A 1.5 s timer hides the title and a 2 s timer picks the route. With no session
 * it goes to switchAccount. A third-party type is checked with the third-party module and then
 * sent through thirdSDKLogin. Type 9, or an empty username with silent login on, goes to
 * guestLogin. Any other session replays the stored name and password through autoLogin. Success is
 * reported through loginResultListener.success() one second after the reply; failures call
 * loginResultListener.failure(0), switchAccount, or both. switchAccount opens another screen by
 * faking a tagged click on the shared listener. The isSwitched flag, set by switchAccount and
 * cancelTask, stops the 2 s timer from starting a login once the user has moved on.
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
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.view.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

public class AutoLoginView extends BaseStackView {
    private TextView userNameTv;
    private View.OnClickListener listener;
    private LoginActivity.LoginResultListener loginResultListener;
    private AsyncTask<Integer, Void, String> autoLoginTask;//异步任务
    private Activity mContext;
    /**
     * This private flag is only ever set to true and nothing here resets it, so one switch or
     * cancel disables the delayed auto login for the rest of this view's life.
     */
    private boolean isSwitched = false;   //解决在自动登录请求服务器时，自动登录和切换帐号的冲突；
    /*
     *标题
     */
    private LinearLayout titleLayout;

    public AutoLoginView(Activity context,
                         View.OnClickListener listener,
                         LoginActivity.LoginResultListener loginResultListener) {
        // initView runs before the timers are posted, because the first timer uses titleLayout,
        // which initView looks up.
        super(context, "google_login_auto");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        this.mContext = context;
        initView(context, listener);

        // The title is visible for 1.5 s, half a second before the auto-login decision runs at 2
        // s.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);

        // isSwitched is checked when the timer fires, not when it is posted, so any switchAccount
        // or cancelTask call during the 2 s wait stops the login.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //自动登录
                if (!isSwitched) {
                    if (AldUserInitData.getInstance().mSession == null) {
                        switchAccount(context);
                    } else {
                        FLogger.d("AldUserInitData.getInstance().mSession.loginType" + AldUserInitData.getInstance().mSession.loginType);
                        // The third-party module answers code 0 with JSON carrying mode, open_id
                        // and token. mode is parsed as the login type and token is passed on as
                        // the third-party token. Any other code switches account.
                        if (LoginMode.getInstance().isThirdLoginMode(AldUserInitData.getInstance().mSession.loginType)) {
                            FLogger.d("上次是第三方登录");
                            //检查上次是第三方是否还登录
                            AldUserSDK.getInstance().mThird.isLogged(context, new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo resultInfo) {
                                    if (resultInfo.code == 0) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(resultInfo.data);
                                            String modeStr = jsonObject.optString("mode");
                                            String openId = jsonObject.optString("open_id");
                                            String token = jsonObject.optString("token");
                                            String third_token = jsonObject.optString("third_token");

                                            FLogger.d("登录mode: " + modeStr + " personId:" + openId);
                                            thirdSDKLogin(context, Integer.parseInt(modeStr), openId, token);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        switchAccount(context);
                                    }
                                }
                            });
                        } else if (AldUserInitData.getInstance().mSession.loginType == 9) {
                            // 9: guest login mode
                            guestLogin(context);
                        } else {
                            // This covers a session that is neither third-party nor guest. If its
                            // username is empty it is handled as a guest, logging in that way only
                            // when InitResultInfo.silentLogin is on; otherwise the timer returns
                            // and the screen stays as it is.
                            FLogger.d("AutoLoginView-静默登录开关-userName：" + AldUserInitData.getInstance().mSession.userName);

                            //游客登陆
                            if (AldUserInitData.getInstance().mSession.userName.isEmpty()) {
                                FLogger.d("AutoLoginView-静默登录开关：" + InitResultInfo.getInstance().silentLogin);
                                if (InitResultInfo.getInstance().silentLogin) {
                                    guestLogin(mContext);
                                }
                                return;
                            }
                            autoLogin();
                        }
                    }
                }
            }
        }, 2000);
    }

    //游客登陆
    private void guestLogin(Activity activity) {
        // Called with three empty strings. A non-zero code shows the server msg and reports
        // failure(0) on the UI thread, without switching account.
        ApiClient.getInstance().guestLogin("", "", "", new ApiCallBack() {

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code != 0) {
                        String msg = jsonObject.optString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(activity, msg);
                                loginResultListener.failure(0);
                            }
                        });
                        return;
                    }
                    //游客进入游戏
                    boolean is_success = dealLoginOrRegisterResult(9, true, null, null, result, listener);
                    // dealLoginOrRegisterResult is called with type 9 and null credentials. When
                    // it returns false, the view switches account and reports failure.
                    if (!is_success) {
                        switchAccount(mContext);
                        loginResultListener.failure(0);
                    } else {
                        // Success is posted for one second later, but the bind-info request below
                        // is sent right away, before that delay ends.
                        contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginResultListener.success();
                            }
                        }, 1000);
                        // The user id is read from the decrypted response body, while code and msg
                        // are read from the top level of the raw reply.
                        JSONObject dataJsonObject = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                        String uid = dataJsonObject.optString("user_id");
                        //获取绑定信息
                        ApiClient.getInstance().bindsInfo(uid, new ApiCallBack() {
                            @Override
                            public void onFinish(String result) {

                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        JSONObject dataJsonObject = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                                        JSONArray array = dataJsonObject.getJSONArray("bind_arr");
                                        String arrays = array.toString();
                                        if (arrays.contains(String.valueOf(3))
                                                && arrays.contains(String.valueOf(4))
                                                && arrays.contains(String.valueOf(2))
                                        ) {

                                        }
                                    } else {
                                        // When the bind-info call returns a non-zero code, its msg
                                        // is shown on the UI thread; a JSON error in that reply is
                                        // only printed.
                                        activity.runOnUiThread(() -> ToastUtil.showToast(activity, jsonObject.optString("msg")));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A guest reply that cannot be parsed falls back to switchAccount; failure is
                    // not reported on this path.
                    switchAccount(mContext);
                    e.printStackTrace();
                }
            }
        });
    }


    private void SDKLogin(Activity context, String natoken) {
        ApiClient.getInstance().getNaverUserId(natoken, result -> {
            FLogger.d("Naver获取userid：" + result);
            JSONObject data = null;
            try {
                data = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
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
                String nickname = response.optString("nickname");
                String profile_image = response.optString("profile_image");
                String age = response.optString("age");
                String gender = response.optString("gender");
                String email = response.optString("email");
                String mobile = response.optString("mobile");
                String mobile_e164 = response.optString("mobile_e164");
                String name = response.optString("name");
                String birthday = response.optString("birthday");
                int birthyear = response.optInt("birthyear");

                // 7: Naver login mode
                thirdSDKLogin(context, 7, userid, natoken);

            } else {
                context.runOnUiThread(() -> ToastUtil.showToast(context, message));
            }
        });
    }


    private void initView(final Activity context, View.OnClickListener listener) {

        //标题
        titleLayout = (LinearLayout) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_auto_title_layout"));
        userNameTv = (TextView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_auto_username"));
        ImageView usericon = (ImageView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_auto_usericon"));

        String hello = mContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_hello"));
        String welcome_back = "  " + mContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_welcome_back"));
        if (AldUserInitData.getInstance().mSession!=null) {
            String userName = AldUserInitData.getInstance().mSession.userName;
            // The greeting is hello + userName + welcome_back, and only the username is coloured.
            // For example, if hello were "Hi " and the name "bob", the span would cover indexes 3
            // to 6. welcome_back starts with two spaces, so the name never touches the following
            // text.
            SpannableStringBuilder builder = new SpannableStringBuilder(hello + userName + welcome_back);
            int color = mContext.getResources().getColor(ResourceUtil.getResId(context, "color", "ald_theme_color"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan, hello.length(), hello.length() + AldUserInitData.getInstance().mSession.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNameTv.setText(builder);
        } else {
            // With no session, the greeting has no name and no coloured span.
            userNameTv.setText(hello + welcome_back);
        }
        ImageView imageView = (ImageView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_loading_img"));
        // The cast requires the loading image in the layout to be an AnimationDrawable; start
        // keeps it running for the whole wait.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        TextView changeAccount = (TextView) contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_auto_change_account"));
        // Tag 1 lets the shared listener tell this link apart from other views.
        changeAccount.setTag(1);
        changeAccount.setOnClickListener(listener);

    }

    /**
     * 切换帐号
     */
    public void switchAccount(Activity context) {
        FLogger.d("切换帐号");
        // Setting isSwitched first makes a pending 2 s timer do nothing. AldTempData.isLogin is
        // cleared and the session is reloaded with autoLoadUser before the next screen is chosen
        // from it.
        isSwitched = true;
        if (autoLoginTask != null)
            autoLoginTask.cancel(true);
        AldTempData.getInstance().isLogin = false;
        AldUserInitData.getInstance().autoLoadUser(context);

        // A bare View is created only to carry a tag. Types 1, 2 and 6 give tag 11 and any other
        // type gives 105. performClick then hands the view to the shared listener as if a button
        // had been pressed.
        View view = new View(context);
        view.setOnClickListener(listener);
        //点击切换帐号按钮
        if (AldUserInitData.getInstance().mSession.loginType == 1) {
            view.setTag(11);
        } else if (AldUserInitData.getInstance().mSession.loginType == 2)
            view.setTag(11);
        else if (AldUserInitData.getInstance().mSession.loginType == 6)
            view.setTag(11);
        else
            view.setTag(105);

        view.performClick();
    }

    public void cancelTask() {
        // Stops the delayed auto login without opening another screen. Unlike switchAccount, it
        // leaves the session and AldTempData.isLogin untouched.
        isSwitched = true;
        if (autoLoginTask != null)
            autoLoginTask.cancel(true);
    }

    /**
     * Returns early when there is no session. The callback reads userName and password from the
     * session again instead of capturing them, so result handling uses the session as it is when
     * the reply arrives. A false result switches account and reports failure(0); success is posted
     * after 1000 ms.
     */
    public void autoLogin() {
        if (AldUserInitData.getInstance().mSession == null) {
            return;
        }
        FLogger.d("自动登录");
        //上次是账号登录
        ApiClient.getInstance().login(AldUserInitData.getInstance().mSession.userName,
                AldUserInitData.getInstance().mSession.password, new ApiCallBack() {

                    @Override
                    public void onFinish(String result) {


                        boolean is_success = dealLoginOrRegisterResult(1, true, AldUserInitData.getInstance().mSession.userName, AldUserInitData.getInstance().mSession.password, result, listener);

                        if (!is_success) {
                            FLogger.d("onPostExecute");
                            switchAccount(mContext);
                            loginResultListener.failure(0);
                        } else {
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginResultListener.success();
                                }
                            }, 1000);
                        }
                    }
                });


    }


    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    //第三方登录
    public void thirdSDKLogin(final Activity context, final int type, final String openid, final String third_token) {
        ApiClient.getInstance().loginOnThird(type, openid, third_token, new ApiCallBack() {
            @Override
            public void onFinish(final String result) {
                // An empty reply is treated as a network error: a fixed message is shown and
                // failure(0) is reported on the UI thread.
                if (TextUtils.isEmpty(result)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, "網絡異常，請檢查");
                            loginResultListener.failure(0);
                        }
                    });
                    return;
                }
                FLogger.d("第三方登录：" + result);

                // 登录
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Code 0 hands the raw reply to dealLoginOrRegisterResult with the caller's
                    // login type and no credentials. A false result switches account and reports
                    // failure.
                    if (code == 0) {
                        boolean is_success = dealLoginOrRegisterResult(type, true, null, null, result, listener);
                        if (is_success) {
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
                        // Any non-zero code switches account first. Code 302 then stops there,
                        // with no toast and no failure callback. Every other code shows the server
                        // msg and reports failure(0).
                        switchAccount(context);
                        if (jsonObject.optInt("code") != 302) {
                            context.runOnUiThread(() -> ToastUtil.showToast(context, jsonObject.optString("msg")));
                            loginResultListener.failure(0);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed also switches account and reports failure.
                    switchAccount(context);
                    e.printStackTrace();
                    loginResultListener.failure(0);
                }
            }
        });
    }
}
