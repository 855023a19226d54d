/*
 * Shows an account-switch screen with account login, guest play, a privacy-policy link and a login
 * button for each third-party SDK whose exist() reports true. A third-party click goes through
 * ThirdLoginClickListener, LoginCheckCallback and LoginResultCallback, which all end in
 * handleLoginResult. A successful result's data is parsed and sent to the server via
 * switchAccount, and SwitchAccountApiCallback handles the reply. currentThirdSdk and
 * currentCallback are state shared with LoginCheckCallback, set before an SDK login starts so
 * onActivityResult can hand results back.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.ResourceUtil;
import sdk.core.common.util.log.Logger;
import sdk.core.common.util.log.ReportLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserSdk;
import com.cybenia.user.distribute.IAldThird;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThirdUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends BaseActivity {

    private ImageView backButton;
    private LinearLayout googleLayout;
    private LinearLayout facebookLayout;
    private LinearLayout huaweiLayout;
    private LinearLayout accountLoginLayout; //账号登录
    private LinearLayout guestModeLayout;  //游客模式切换
    /**
     * Package-visible so ThirdLoginClickListener can refuse a third-party login until it is
     * ticked.
     */
    CheckBox agreeCheckBox;
    private TextView privacyPolicyLink;

    /**
     * Set by LoginCheckCallback just before an SDK login starts; read only by onActivityResult.
     */
    protected IAldThird currentThirdSdk;
    protected IResultInfoCallBack currentCallback;

    /**
     * Views are looked up by id name through ResourceUtil, so each name must exist in the layout
     * set in onCreate, and this must run after setContentView.
     */
    private void initViews() {
        // 账号登陆
        accountLoginLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_account_login"));
        //关闭键
        backButton = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_back"));
        //游戏体验
        guestModeLayout = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_guest_mode"));

        LinearLayout userSwitchLayout = findViewById(ResourceUtil.getResId(this, "id", "ald_user_switch_layout"));

        TextView playTxt = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_guest_mode_txt"));
        playTxt.setText(getString(ResourceUtil.getResId(this, "string", "lp_play")));

        agreeCheckBox = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_check"));
        privacyPolicyLink = findViewById(ResourceUtil.getResId(this, "id", "ald_switch_account_privacy_policy"));

        // A third-party button is only made visible and clickable when its SDK is present.
        if (UserSdk.getInstance().thirdPartySdks.google.exist()) {
            setupThirdLoginButton(SwitchAccountActivity.this, googleLayout, UserSdk.getInstance().thirdPartySdks.google, "ald_switch_account_google");
        }
        if (UserSdk.getInstance().thirdPartySdks.facebook.exist()) {
            setupThirdLoginButton(SwitchAccountActivity.this, facebookLayout, UserSdk.getInstance().thirdPartySdks.facebook, "ald_switch_account_facebook");
        }
        if (UserSdk.getInstance().thirdPartySdks.huawei.exist()) {
            setupThirdLoginButton(SwitchAccountActivity.this, huaweiLayout, UserSdk.getInstance().thirdPartySdks.huawei, "ald_switch_account_huawei");
        }
    }

    /**
     * Finds the button by the id name idSuffix, shows it and gives it a listener bound to this
     * activity and the given SDK.
     */
    private void setupThirdLoginButton(Activity activity, View parent, IThirdUser sdk, String idSuffix) {
        View view = findViewById(ResourceUtil.getResId(activity, "id", idSuffix));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new ThirdLoginClickListener(this, activity, sdk));
    }

    /**
     * Returns true when result.code is 0, meaning the result was consumed here, even if its data
     * fails to parse. Any other code returns false so the caller falls back to starting the SDK
     * login or showing result.msg. Example: data with mode "2", open_id "a" and token "t" leads to
     * switchAccount(this, 2, "a", "t").
     */
    final boolean handleLoginResult(ResultInfo result) {
        if (result.code == 0) {
            try {
                JSONObject object = new JSONObject(result.data);
                String mode = object.optString("mode");//账号类型
                String personId = object.optString("open_id");//第三方平台用户的openId
                String token = object.optString("token");//第三⽅平台的⽤户token
                Logger.log((Object) ("登录mode:" + mode + "personId:" + personId + " token:" + token));
                //切换账号
                switchAccount(this, Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void bindListeners() {
        // 账号登陆
        accountLoginLayout.setOnClickListener(v -> {
            AldTempData.getInstance().isSwitchAccountLogin = true;
            UserSdk.getInstance().init(SwitchAccountActivity.this);
            SwitchAccountActivity.this.finish();
        });
        // 关闭键
        backButton.setOnClickListener(v -> SwitchAccountActivity.this.finish());
        //隐私协议
        privacyPolicyLink.setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicyActivity.class)));
        // 游客模式
        guestModeLayout.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "ald_switch_account"));
        initViews();
        bindListeners();
    }

    /**
     * 切换账号
     */
    public void switchAccount(final Activity activity, final int loginType, final String personId, final String token) {
        // The loading dialog is handed to SwitchAccountApiCallback, which dismisses it when the
        // server replies.
        Dialog dialog = DialogUtils.showLoadingDialog(activity, "", false);
        ApiClient.getInstance().loginByAccount(loginType, personId, token,
                new SwitchAccountApiCallback(this, dialog, activity, loginType));
    }

   @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDKs that log in through another activity deliver their result here. It is forwarded
        // with the callback their login was started with; if either is missing it is only
        // reported.
        if (currentThirdSdk != null && currentCallback != null) {
            currentThirdSdk.onActivityResult(requestCode, resultCode, data, currentCallback);
        } else {
            ReportLog.report("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }

    @Override
    public int getScreenOrientation() {
        // Uses the orientation held by GameSdkImpl so this screen follows the game's setting.
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
