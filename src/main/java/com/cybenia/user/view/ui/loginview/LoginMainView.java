/*
 * Builds the login screen from the "ald_login_main" layout, wires its buttons and sends each
 * sign-in route to the server. A third-party sign-in runs through the SDK object held by the user
 * SDK singleton: its callback hands a code-0 result to getResultInfo, which reads mode, open id
 * and token and calls doApiThirdSDKLogin. The guest button calls the guest login API directly.
 * Both paths pass a successful response to dealLoginOrRegisterResult and then tell the
 * LoginActivity result listener. The current third-party SDK and its callback are kept in fields
 * so the host activity can forward onActivityResult to them.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

/**
 * @Description: 第三方账号登录及注册界面
 */
public class LoginMainView extends BaseStackView {

    /**
     * Shared click listener from the host; views handed to it carry a tag set in initView so it
     * can tell them apart.
     */
    private View.OnClickListener listener;
    /**
     * Gets success() after a response passes dealLoginOrRegisterResult, and failure(0) when the
     * server returns a non-zero code.
     */
    private LoginActivity.LoginResultListener loginResultListener;

    /**
     * SDK that onActivityResult forwards results to; it starts as the user SDK's mThird and is
     * replaced when a third-party button starts a login.
     */
    protected IThird mCurrentThirdSDK;
    /**
     * Callback passed along with those results; onActivityResult does nothing unless this and
     * mCurrentThirdSDK are both non-null.
     */
    protected IResultInfoCallBack mCurrentCallBack;
    private LinearLayout googleLoginBtn;
    private LinearLayout facebookLoginBtn;
    private LinearLayout huaweiIdAuthBtn;
    private LinearLayout qooLoginBtn;
    private LinearLayout landieLoginBtn;
    private ImageView huaweiIconIv;
    private TextView huaweiText;
    private CheckBox checkbox;
    private int RC_SIGN_IN = 9999;
    private static final int REQUEST_CODE = 48154845;

    public LoginMainView(Context context) {
        super(context);
    }

    public LoginMainView(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(context, "ald_login_main");
        // The screen-opened report is sent before any view is built.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(),
                AdvertStatusEnum.SDK_OPEN_LOGIN, null);
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        // Default callback: a code-0 result starts the server login through getResultInfo, and any
        // other result shows its message as a long toast.
        mCurrentCallBack = new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!getResultInfo(context, resultInfo)) {
                    Toast.makeText(context, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        // Runs after the fields are set, because initView reads mCurrentThirdSDK to decide whether
        // to show the extra third-party button.
        initView(context, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        final Activity activity = context;
        LinearLayout fastRegister = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_fast_register"));
        LinearLayout guestLoginBtn = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_fast_guest"));
        LinearLayout userLoginLayout = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_user_login_layout"));
        LinearLayout leidianLoginBtn  = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_fast_leidian"));
        checkbox = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicyBt = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy"));

        // Lets the third-party SDK set up its own views inside this layout, with the same
        // toast-on-failure callback, the privacy checkbox and the value 1.
        AldUserSDK.getInstance().mThird.initThirdView(context, contentView, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!getResultInfo(context, resultInfo)) {
                    Toast.makeText(context, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        },checkbox, 1);
        // The button is shown and wired only when the SDK also implements IThirdUser; otherwise it
        // keeps whatever visibility the layout gives it.
        if (mCurrentThirdSDK instanceof IThirdUser) doThirdContent(contentView, context, googleLoginBtn, (IThirdUser) mCurrentThirdSDK, "ald_login_account_fast_google");

        View phoneLogin = contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_fast_phone"));
        // The host listener receives this view with its tag and handles the jump itself.
        phoneLogin.setTag(LoginActivity.OPERATE_JUMP_PHONE_LOGIN);
        phoneLogin.setOnClickListener(listener);
        // The tag travels with the view into the shared listener below.
        fastRegister.setTag(6);
        fastRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register choice is reported first, then the same view is passed to the
                // shared listener.
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(GameSdkImpl.getInstance().mApplicationContext,
                        AdvertStatusEnum.SDK_SELECT_REGISTER, null);
                listener.onClick(v);
            }
        });

        privacyPolicyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });
        guestLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest-login report is sent even when the privacy box is unticked.
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(
                        AdvertStatusEnum.SDK_Guest_LOGIN, null);
                // Without consent, a toast joins the two string resources and no request is made.
                if (!checkbox.isChecked()) {
                    String str =  activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(),
                            "string", "lp_pleas_check")) + activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(activity.getApplicationContext(), str);
                    return;
                }
                // Non-cancelable progress dialog; the response callback dismisses it first,
                // whatever the outcome.
                final Dialog dialog = DialogHelper.showProgress(activity, "", false);
                dialog.show();
                ApiClient.getInstance().guestLogin("", "","", new ApiCallBack() {
                    @Override
                    public void onFinish(String responseInfo) {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            int resultCode = jsonObject.optInt("code");
                            // A non-zero code posts the server message and failure(0) to the UI
                            // thread and stops before any result handling.
                            if (resultCode != 0) {
                                final String res= jsonObject.optString("msg");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(activity,res);
                                        loginResultListener.failure(0);
                                    }
                                });

                                return;
                            }
                            // 9 is the login type passed for guest login, where the third-party
                            // path passes the mode from the SDK data.
                            if (dealLoginOrRegisterResult(9, true,
                                    null, null, responseInfo, listener)) {
                                loginResultListener.success();
                                // The payload is decrypted with the API client to read user_id for
                                // the binding lookup.
                                JSONObject jsonObject1 = new JSONObject(ApiClient.getInstance().decryptResponseResult(
                                        responseInfo));
                                String userId = jsonObject1.optString("user_id");
                                // After success the account's bindings are fetched; a non-zero
                                // code only shows the server message.
                                ApiClient.getInstance().bindsInfo(userId, new ApiCallBack() {
                                    @Override
                                    public void onFinish(String responseInfo) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseInfo);
                                            int resultCode = jsonObject.optInt("code");
                                            if (resultCode != 0) {
                                                activity.runOnUiThread(() -> ToastUtil.showToast(jsonObject.optString("msg")));
                                                return;
                                            }
                                            JSONObject jsonObject1 = new JSONObject(ApiClient.getInstance().decryptResponseResult(
                                                    responseInfo));
                                            // getJSONArray throws when bind_arr is absent, which
                                            // the catch below prints.
                                            JSONArray bindArr = jsonObject1.getJSONArray("bind_arr");
                                            String s = bindArr.toString();
                                            if (s.contains(String.valueOf(3)) && s.contains(String.valueOf(4)) && s.contains(String.valueOf(2))) {
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void reportAdvertEvent(IThirdUser thirdSDK) {
    }

    /**
     * 匹配第三方 获取第三方的token参数
     */
    private void doThirdContent(View v, Activity context, View btnView, final IThirdUser thirdSDK, String resIdName) {
        // The button is looked up by resource name, so the btnView argument is overwritten and the
        // caller's variable is not updated.
        btnView = v.findViewById(ResourceUtil.getResId(context, "id", resIdName));
        btnView.setVisibility(View.VISIBLE);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAdvertEvent(thirdSDK);
                // Same consent check as guest login: an unticked box shows the joined message and
                // stops.
                if (!checkbox.isChecked()){
                    String str =  context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(),
                            "string", "lp_pleas_check")) + context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(context.getApplicationContext(), str);
                    return;
                }
                // Asks the SDK for an existing session first; a code-0 result goes straight to the
                // server through getResultInfo, and any other result starts a fresh login.
                thirdSDK.isLogged(context, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        if (!getResultInfo(context, resultInfo)) {
                            IResultInfoCallBack callBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo result) {
                                    if (!getResultInfo(context, result)) {
                                        ToastUtil.showToast(context, result.msg);
                                    }
                                }
                            };
                            /*存储当前的操作*/
                            mCurrentThirdSDK = thirdSDK;
                            // Stored before login() so a login that finishes through an activity
                            // result reaches this callback via onActivityResult.
                            mCurrentCallBack = callBack;
                            thirdSDK.login(context, callBack);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true only for a non-null result with code 0, after passing mode, open_id and token
     * to doApiThirdSDKLogin; for example data {"mode":"3","open_id":"a","token":"b"} logs and logs
     * in with type 3. A JSON parse error is printed but still returns true, so callers show no
     * toast. A missing mode yields an empty string, which Integer.parseInt rejects with
     * NumberFormatException.
     */
    private boolean getResultInfo(Activity activity, ResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                String modeStr = jsonObject.optString("mode");
                String openId = jsonObject.optString("open_id");
                String token = jsonObject.optString("token");
                String s = "登录mode:" + modeStr + "personId:" + openId;
                FLogger.d(s);
                doApiThirdSDKLogin(activity, Integer.parseInt(modeStr), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void getBindsInfo(Activity context,String userId) {
        Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance().bindsInfo(userId, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int resultCode = jsonObject.optInt("code");
                    // A non-zero code shows the server message on the UI thread and skips reading
                    // bind_arr.
                    if (resultCode != 0) {
                        context.runOnUiThread(() ->ToastUtil.showToast( jsonObject.optString("msg")));
                        return;
                    }
                    JSONObject jsonObject1 = new JSONObject(ApiClient.getInstance().decryptResponseResult(
                            responseInfo));
                    JSONArray bindArr = jsonObject1.getJSONArray("bind_arr");
                    String s = bindArr.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exchanges the third-party open id and token for a session; type is the parsed mode and is
     * also passed on to dealLoginOrRegisterResult.
     */
    public void doApiThirdSDKLogin(final Activity context, final int type, String openid, String third_token) {
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        // The server-login report is sent before the request, alongside the progress dialog.
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(),
                AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);

        ApiClient.getInstance().loginOnThird(type, openid, third_token, new ApiCallBack() {
            @Override
            public void onFinish(String responseInfo) {
                dialog.dismiss();
                FLogger.d("第三方登录：" + responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int resultCode = jsonObject.optInt("code");
                    // Failure shows the server message and reports failure(0), both on the UI
                    // thread.
                    if (resultCode != 0) {
                        context.runOnUiThread(() -> {
                            ToastUtil.showToast( jsonObject.optString("msg"));
                            loginResultListener.failure(0);
                        });

                        return;
                    }
                    // success() is called only when dealLoginOrRegisterResult accepts the
                    // response; a false return reports neither success nor failure.
                    if (dealLoginOrRegisterResult(type, true, null, null, responseInfo,
                            listener)) {
                        loginResultListener.success();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards every request code to the current SDK with the stored callback; the host activity
     * must call this from its own onActivityResult for third-party logins to complete.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        }
    }

}
