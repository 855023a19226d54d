/*
 * Offers the ways to switch to another account. An account-login button restarts the SDK login,
 * guest and back buttons only close the screen, a text opens the privacy policy, and a third-party
 * button is shown only when the SDK's third-party handler is an IThirdUser. A third-party attempt
 * requires the agreement checkbox, asks the handler whether a session exists, and otherwise starts
 * its login. A successful third-party result is parsed by getResultInfo and sent to the server
 * through doApiThirdSDKLogin, which stores the returned account, reports a logout to the game and
 * closes the screen. mCurrentThirdSDK and mCurrentCallBack hold the handler and callback that
 * onActivityResult forwards sign-in results to.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

public class SwitchAccountActivity extends BaseActivity {

    private TextView privacyPolicyTxt;
    private ImageView backBtn;//后退按钮
    private LinearLayout facebookBtn;//FB登录按钮
    private LinearLayout googleBtn;//Google登录按钮
    private LinearLayout huaweiBtn;//华为登录按钮
    private LinearLayout guestBtn;//游客登录按钮
    private LinearLayout AccountLoginBtn;//账号登录登录按钮
    private LinearLayout switchLayout;
    private CheckBox checkBox;
    private int RC_SIGN_IN = 9999;
    private int RC_HUAWEI_SIGN_IN = 8888;
    private ImageView huaweiIconIv;
    /**
     * These are the handler and callback that onActivityResult forwards to. They are set in
     * onCreate and replaced whenever a third-party login is started.
     */
    protected IThird mCurrentThirdSDK;
    protected IResultInfoCallBack mCurrentCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "google_switch_account"));
        initView();
        onclick();
        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        // This default callback means results that arrive before any third-party button press
        // still reach the server login on success and show their message on failure.
        mCurrentCallBack = new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!getResultInfo(resultInfo)) {
                    Toast.makeText(SwitchAccountActivity.this, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        if (mCurrentThirdSDK instanceof IThirdUser) doThirdContent(this, googleBtn, (IThirdUser) mCurrentThirdSDK, "ald_switch_account_google");
    }

    private void initView() {
        AccountLoginBtn = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_account_login"));
        backBtn = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_back"));
        guestBtn = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_guest_mode"));
        switchLayout = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_user_switch_layout"));
        TextView textView = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_guest_mode_txt"));
        textView.setText(getString(ResourceUtil.getResId(this, "string", "lp_play")));
        checkBox = (CheckBox) findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_check"));
        privacyPolicyTxt = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_privacy_policy"));
        // The third-party handler sets up its own views inside the window's decor view. It gets a
        // callback of the same shape as the default one, plus the agreement checkbox.
        AldUserSDK.getInstance().mThird.initThirdView(this, getWindow().getDecorView(), new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!getResultInfo(resultInfo)) {
                    Toast.makeText(SwitchAccountActivity.this, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        }, checkBox, 2);

    }

    /**
     * 第三方登录
     *
     * @param context   上下文
     * @param view      按钮
     * @param thirdSDK  第三方sdk
     * @param btnStrIds 对应的按钮id
     */
    private void doThirdContent(final Activity context, View view, final IThirdUser thirdSDK, String btnStrIds) {
        // The button is found by the resource name in btnStrIds and made visible; the view passed
        // in is replaced by that lookup.
        view = findViewById(ResourceUtil.getResId(context, "id", btnStrIds));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing proceeds until the agreement box is checked. The toast joins the
                // lp_pleas_check and lp_privacy_policy strings.
                if (!checkBox.isChecked()) {
                    String s = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) + context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(context.getApplicationContext(), s);
                    return;
                }

                // A success from isLogged is handled by getResultInfo, which starts the server
                // login. Only a non-success result goes on to an interactive login.
                thirdSDK.isLogged(context, new IResultInfoCallBack() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        if (!getResultInfo(resultInfo)) {
                            //定义回调为第三登录的，再次点击登录时，重新构建
                            IResultInfoCallBack callBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo resultInfo) {
                                    if (!getResultInfo(resultInfo)) {
                                        ToastUtil.showToast(context, resultInfo.msg);
                                    }
                                }
                            };
                            // These are stored before login starts, so a login that completes
                            // through onActivityResult reaches this handler and this callback.
                            mCurrentThirdSDK = thirdSDK;
                            mCurrentCallBack = callBack;
                            thirdSDK.login(context, callBack);
                        }
                    }
                });
            }
        });
    }

    /**
     * 结果成功时请求服务器进行第三方登录
     *
     * @param resultInfo 第三方登录结果
     * @return 结果是否成功
     */
    private boolean getResultInfo(ResultInfo resultInfo) {
        // Only code 0 counts as success. The method returns true even when the data is not valid
        // JSON; in that case the error is only logged and no server request is made.
        if (resultInfo.code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                String modeStr = jsonObject.optString("mode");
                String openId = jsonObject.optString("open_id");
                String token = jsonObject.optString("token");
                FLogger.d("登录mode:" + modeStr + "personId:" + openId);
                // The mode string is parsed as the integer login type, which is passed to the
                // server and later to saveDataInDB.
                doApiThirdSDKLogin(SwitchAccountActivity.this, Integer.parseInt(modeStr), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    private void onclick() {
        // 账号登录按钮的点击监听
        AccountLoginBtn.setOnClickListener(v -> {
            // Marks the coming login as an account switch, then starts the SDK login and closes
            // this screen.
            AldTempData.getInstance().isSwitchAccountLogin = true;
            AldUserSDK.getInstance().login(this);
            finish();
        });

        // 后退按钮的点击监听
        backBtn.setOnClickListener(v -> finish());

        privacyPolicyTxt.setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicyActivity.class)));

        guestBtn.setOnClickListener(v -> finish());

    }


    /**
     * 请求服务器进行第三登录
     */
    public void doApiThirdSDKLogin(final Activity activity, final int type, final String openid, String third_token) {
        // Shows a progress dialog, which onFinish dismisses first whatever the response is.
        final Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance().loginOnThird(type, openid, third_token, new ApiCallBack() {
            @Override
            public void onFinish(String data) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    // A non-zero server code shows the server's msg. The toast is posted through
                    // runOnUiThread.
                    if (code != 0) {
                        String msg = jsonObject.optString("msg");
                        activity.runOnUiThread(() -> ToastUtil.showToast(activity, msg));
                        return;
                    }
                    AldTempData.getInstance().isSwitchThirdAccount = true;
                    // On success the flag is set and the decrypted response is stored under the
                    // login type before the game is told of the logout. finish() closes this
                    // activity, not the activity argument.
                    ApiClient.getInstance().saveDataInDB(type, null, null, ApiClient.getInstance().decryptResponseResult(data));
                    //登出
                    GameSdkImpl.getInstance().mSdkCallback.onLogout();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void switchUser() {
        GameSdkImpl.getInstance().logout(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is passed to the current handler
        // together with the current callback.
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        } else {
            FLogger.d("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }

    @Override
    public int getScreenOrientation() {
        // The orientation BaseActivity asks for comes from the SDK instance.
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
