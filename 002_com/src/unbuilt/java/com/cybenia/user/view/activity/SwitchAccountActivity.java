/*
 * Presents a switch-account screen offering account login, guest play and a login button for each
 * third-party channel that the router reports as present. onCreate inflates the layout, then
 * initViews looks up the controls and wires the channel buttons, and bindClickListeners wires the
 * rest. A channel button first asks its handler whether a session exists. A success goes straight
 * to submitLogin. Otherwise the handler's interactive login is started and kept in currentThirdSdk
 * and currentCallback, so onActivityResult can route the returning result back to it.
 */
package com.cybenia.user.view.activity;

import app.sdk.result.ResultInfo;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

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
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.cybenia.user.channel.LoginCallback;
import com.cybenia.user.channel.LoginHandler;
import com.cybenia.user.channel.PayChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends BaseActivity {

    /**
     * Must be ticked before any channel button goes on; it is read when the button is clicked, not
     * when it is bound.
     */
    CheckBox agreementCheck;
    private LinearLayout guestModeLayout, accountLoginLayout, googleLayout, facebookLayout, account336Layout;
    private TextView privacyPolicyText;
    private ImageView backButton, icon336;

    /**
     * Set just before a channel login starts; onActivityResult forwards results only while both
     * this and currentCallback are non-null.
     */
    protected PayChannel currentThirdSdk;
    protected LoginCallback currentCallback;

    /**
     * 初始化界面控件
     */
    private void initViews() {
        accountLoginLayout = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_account_login"));
        backButton = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_back"));
        guestModeLayout = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_guest_mode"));
        LinearLayout ald_user_switch_layout = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_user_switch_layout"));
        TextView ald_switch_account_guest_mode_txt = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_guest_mode_txt"));
        ald_switch_account_guest_mode_txt.setText(getResources().getString(ResourceUtil.getIdentifier(this,"string","lp_play")));
        agreementCheck = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_check"));
        privacyPolicyText = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_privacy_policy"));

        // Each channel row is shown and wired only when its channel reports exist(); otherwise the
        // row is left as the layout defines it.
        if(UserManager.getInstance().sdkRouter.googleChannel.exist()) {
            bindLoginOption(this, googleLayout, UserManager.getInstance().sdkRouter.googleChannel, "ald_switch_account_google");
        }

        if(UserManager.getInstance().sdkRouter.facebookChannel.exist()) {
            bindLoginOption(this, facebookLayout, UserManager.getInstance().sdkRouter.facebookChannel, "ald_switch_account_facebook");
        }

        if(UserManager.getInstance().sdkRouter.account336Channel.exist()) {
            // The icon for the 336 row is set in code before the row is bound.
            icon336 = findViewById(ResourceUtil.getIdentifier(this, "id", "ald_switch_account_336_iv"));
            icon336.setImageResource(ResourceUtil.getIdentifier(this, "drawable", "ald_336_login"));

            bindLoginOption(this, account336Layout, UserManager.getInstance().sdkRouter.account336Channel, "ald_switch_account_336");
        }
    }

    /**
     * Looks the row up by loginOptionName, so the view argument is replaced and only the found
     * view is made visible and clickable.
     */
    private void bindLoginOption(final Activity activity, View view, final LoginHandler loginHandler, String loginOptionName) {
        view = findViewById(ResourceUtil.getIdentifier(activity, "id", loginOptionName));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With the agreement unticked, shows a toast joining the two string resources and
                // does nothing else.
                if(!agreementCheck.isChecked()) {
                    String temp = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_pleas_check"))
                            + activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(activity.getApplicationContext(), temp);
                    return;
                }
                // isLogged is tried first; a result with code 0 logs in with the existing session
                // and skips the interactive flow.
                loginHandler.isLogged(activity, new LoginCallback() {
                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        if(handleLoginResult(resultInfo)) return;

                        LoginCallback loginCallback = new LoginCallback() {
                            @Override
                            public void onResult(ResultInfo resultInfo) {
                                if(handleLoginResult(resultInfo)) return;

                                // A non-zero result from the interactive login shows its msg as a
                                // toast.
                                ToastUtil.showToast(activity, resultInfo.msg);
                            }
                        };

                        // Stored before login starts, so an activity result that arrives during
                        // the channel's login reaches this callback.
                        currentThirdSdk = loginHandler;
                        currentCallback = loginCallback;
                        loginHandler.login(activity, loginCallback);
                    }
                });
            }
        });
    }

    /**
     * Returns true only when resultInfo.code is 0, and then also calls submitLogin; it returns
     * true even if data is not valid JSON, so callers stop either way. For code 1 it returns false
     * without reading data.
     */
    boolean handleLoginResult(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            try {
                // optString gives an empty string for a missing key; mode is then passed to
                // Integer.parseInt, and only JSONException is caught here.
                JSONObject jsonObject = new JSONObject(resultInfo.data);
                String mode = jsonObject.optString("mode");
                String openId = jsonObject.optString("open_id");
                String token = jsonObject.optString("token");

                FLogger.d("登录mode:" + mode
                        + "personId:" + openId);

                // open_id and token fill the account and password arguments of submitLogin.
                submitLogin(SwitchAccountActivity.this, Integer.parseInt(mode), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * 绑定 View 点击事件监听
     */
    private void bindClickListeners() {

        accountLoginLayout.setOnClickListener(v -> {
            // The flag is set before startAccountLogin is called, and this screen finishes right
            // after.
            AldTempData.getInstance().isSwitchAccountLogin = true;
            UserManager.getInstance().startAccountLogin(this);
            finish();
        });

        backButton.setOnClickListener(v -> finish());
        privacyPolicyText.setOnClickListener(v -> startActivity(new Intent(SwitchAccountActivity.this, PrivacyPolicyActivity.class)));
        // Guest mode only closes this screen, the same as the back button.
        guestModeLayout.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "ald_switch_account"));
        initViews();
        bindClickListeners();
    }

    /**
     * The DialogUtil dialog is passed with activity and loginway to SwitchAccountCallback, which
     * handles ApiClient's login response.
     */
    public void submitLogin(final Activity activity, int loginway, String loginAccount, String loginPass) {
        final Dialog loginDialog = DialogUtil.createDialog(activity, "", false);
        ApiClient.getInstance().login(loginway, loginAccount, loginPass, new SwitchAccountCallback(this, loginDialog, activity, loginway));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no channel login started there is nothing to forward to, so the result is only
        // logged.
        if(currentThirdSdk != null && currentCallback != null){
            currentThirdSdk.onActivityResult(requestCode, resultCode, data, currentCallback);
        }else{
            Logger.d("mCurrentThirdSDK == null && mCurrentCallBack == null, please check");
        }
    }

    @Override
    public int getScreenOrientation() {
        // Orientation comes from the SDK's shared setting, so this screen follows the game's
        // orientation.
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
