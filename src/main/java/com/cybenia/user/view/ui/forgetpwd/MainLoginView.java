/*
 * Builds the main login panel and drives its third-party and guest logins. The constructor reports
 * an advert status, stores the click and result listeners, then binds the register and privacy
 * links, the guest button through GuestLoginListener, and a button for each available third-party
 * SDK through ThirdLoginClickListener. Those helpers read privacyCheckBox and loginCallback from
 * this object. A third-party result goes through handleLoginResult to loginToServer, which posts
 * failures to the UI thread and on success calls handleLogin and the result listener.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserSdk;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import app.sdk.advert.AdvertManager;
import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

/**
 * 主页登录
 */
public class MainLoginView extends LoginPanel {
    /**
     * Package-visible so the guest and third-party helpers can report success and failure; the
     * constructor sets it before bindViews.
     */
    LoginActivity.LoginResultListener loginCallback;

    /**
     * Passed to handleLogin after a successful server login.
     */
    private View.OnClickListener clickListener;

    /**
     * Set in bindViews; both login click listeners stop with a toast while it is unchecked.
     */
    CheckBox privacyCheckBox;
    private LinearLayout googleLayout, facebookLayout, huaweiLayout;
    /**
     * Both null until ThirdLoginCheckCallback starts an SDK login; forwardActivityResult does
     * nothing until both are set.
     */
    protected IThird thirdPartyHandler;
    protected IResultInfoCallBack resultCallback;

    public MainLoginView(final Activity context, final View.OnClickListener listener, LoginActivity.LoginResultListener loginCallback) {
        super(context, "ald_login_main");

        // Sent once per panel creation, before any view is bound.
        AdvertManager.getInstance().notifyStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_OPEN_LOGIN, null);

        clickListener = listener;
        this.loginCallback = loginCallback;
        // Runs after the fields are set, because the listeners it creates read them when clicked.
        bindViews(context, listener);
    }

    private void bindViews(final Activity activity, final View.OnClickListener listener) {
        LinearLayout normalRegisterView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        LinearLayout guestLoginView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_fast_guest"));
        LinearLayout mainLoginView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_user_login_layout"));
        // A third-party button is made visible and wired only when its SDK's exist() returns true;
        // otherwise it is left as the layout defines it.
        if (UserSdk.getInstance().thirdPartySdks.googleSdk.exist()) {
            bindThirdButton(rootView, activity, googleLayout, UserSdk.getInstance().thirdPartySdks.googleSdk, "ald_login_account_fast_google");
        }
        // The Facebook SDK is cast to IThirdUser only after an instanceof check, so a value of
        // another type leaves its button unbound.
        if (UserSdk.getInstance().thirdPartySdks.facebookSdk instanceof IThirdUser && ((IThirdUser) UserSdk.getInstance().thirdPartySdks.facebookSdk).exist()) {
            bindThirdButton(rootView, activity, facebookLayout, (IThirdUser) UserSdk.getInstance().thirdPartySdks.facebookSdk, "ald_login_account_fast_facebook");
        }
        if (UserSdk.getInstance().thirdPartySdks.huaweiSdk.exist()) {
            bindThirdButton(rootView, activity, huaweiLayout, UserSdk.getInstance().thirdPartySdks.huaweiSdk, "ald_login_account_huawei");
        }
        privacyCheckBox = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicy = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_privacy_policy"));
        // The register status is reported before the shared listener receives the tagged view.
        normalRegisterView.setTag(6);
        normalRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SELECT_REGISTER, null);
                listener.onClick(v);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        });
        guestLoginView.setOnClickListener(new GuestLoginListener(this, activity, listener));
    }

    /**
     * Compares by reference against the UserSdk instances; a user matching none of them sends no
     * status.
     */
    void onThirdLoginSelected(IThirdUser thirdUser) {
        if (thirdUser == UserSdk.getInstance().thirdPartySdks.googleSdk) {
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_GOOGLE_LOGIN, null);
        }
        if (thirdUser == UserSdk.getInstance().thirdPartySdks.facebookSdk) {
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_FACEBOOK_LOGIN, null);
        }
        if (thirdUser == UserSdk.getInstance().thirdPartySdks.huaweiSdk) {
            AdvertManager.getInstance().notifyStatus(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_HUAWEI_LOGIN, null);
        }
    }

    private void bindThirdButton(View rootView, final Activity activity, View view, IThirdUser user, String id) {
        // Looks up the button by resource name under rootView, shows it, and attaches a click
        // listener tied to this panel and this SDK.
        View v = rootView.findViewById(ResourceUtil.getResId(activity, "id", id));
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new ThirdLoginClickListener(this, user, activity));
    }

    /**
     * The return value depends only on a non-null result with code 0, so the caller's fallback
     * runs only for a null result or a non-zero code. Example: code 0 with mode "2" in the data
     * calls loginToServer with mode 2 and the open_id and token.
     */
    boolean handleLoginResult(Activity activity, ResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.code == 0) {
            try {
                JSONObject json = new JSONObject(resultInfo.data);
                String mode = json.optString("mode");
                String personId = json.optString("open_id");
                String token = json.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + personId);
                // mode arrives as a string and is parsed to the int that the server call takes.
                loginToServer(activity, Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    public void loginToServer(final Activity activity, final int mode, String personId, String token) {
        // The dialog is dismissed as the first step of the reply callback.
        final Dialog dialog = DialogUtils.showLoadingDialog(activity, "", false);
        AdvertManager.getInstance().notifyStatus(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        // A non-zero code shows msg and reports failure on the UI thread. Code 0 goes to
        // handleLogin with the same mode, and only a true result reports success.
        ApiClient.getInstance().loginByAccount(mode, personId, token, new ApiCallBack() {
            @Override
            public void onFinish(final String response) {
                dialog.dismiss();
                FLogger.d("第三方登录：" + response);
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") != 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(jsonObject.optString("msg"));
                                loginCallback.onFailure(0);
                            }
                        });
                        return;
                    }
                    if (handleLogin(mode, true, null, null, response, clickListener)) {
                        // Called directly on the callback's thread, not through runOnUiThread.
                        loginCallback.onSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON still reports failure with code 0 on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onFailure(0);
                        }
                    });
                }
            }
        });
    }


    /**
     * 重定向到第三方登录回调
     */
    public void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarding needs both values, which ThirdLoginCheckCallback sets before the SDK login
        // starts.
        if (thirdPartyHandler != null && resultCallback != null) {
            thirdPartyHandler.onActivityResult(requestCode, resultCode, data, resultCallback);
        }
    }
}
