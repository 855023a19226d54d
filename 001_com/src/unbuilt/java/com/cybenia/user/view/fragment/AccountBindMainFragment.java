/*
 * Builds the account-binding screen inside AccountBindActivity, which lists email and third-party
 * options and marks the ones the server already reports as bound. On view creation it binds the
 * views, asks the server for the current bindings, and shows a row only for each third-party SDK
 * that exists. A third-party login result reaches handleLoginResult, which sends the returned
 * mode, open id and token to the server through bindThirdAccount. A successful bind then triggers
 * refreshBindStatus again, so the labels and enabled states follow the server. Binding by email
 * requires the privacy checkbox to be ticked and opens EmailBindFragment in the same activity.
 */
package com.cybenia.user.view.fragment;

import sdk.core.common.util.ResourceUtil;
import sdk.core.common.util.ToastUtil;
import sdk.core.common.util.log.Logger;
import sdk.core.common.util.log.ReportLog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenia.api.ApiClient;
import com.cybenia.api.OnApiFinishListener;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.user.UserManager;
import com.cybenia.user.UserSdk;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindMainFragment extends Fragment {

    CheckBox privacyCheckBox;
    AccountBindActivity bindActivity;

    /**
     * Handed to thirdUser in onActivityResult. Forwarding is skipped until both this and thirdUser
     * are set.
     */
    protected IResultInfoCallBack resultCallback;


    private TextView privacyPolicyText;
    private LinearLayout googleBindLayout, emailBindLayout, facebookBindLayout, huaweiBindLayout, guestModeLayout;
    private TextView googleBindText, emailBindText, facebookBindText, huaweiBindText;

    /**
     * Holds the SDK of the last third-party row set up. The order is Google, then Facebook, then
     * Huawei, so with all three present it holds the Huawei SDK.
     */
    protected IThirdUser thirdUser;

    /**
     * The arguments bundle is empty, and onCreate reads getArguments without using the result.
     */
    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view, Context context) {
        privacyPolicyText = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_bind_privacy_policy"));
        privacyCheckBox = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_bind_check"));

        googleBindText = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_google_bind_txt"));
        emailBindText = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_email_bind_txt"));
        facebookBindText = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_facebook_bind_txt"));
        huaweiBindText = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_huawei_bind_txt"));
        emailBindLayout = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_email_bind"));
        googleBindLayout = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_google_bind"));
        facebookBindLayout = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_facebook_bind"));

        guestModeLayout = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_bind_guest_mode"));
        LinearLayout regLayoutBg = view.findViewById(ResourceUtil.getResource(context, "id", "ald_user_bind_layout"));
        // Runs after the text views and layouts are found, because its UI-thread callback writes
        // to them.
        refreshBindStatus(bindActivity, UserManager.getInstance().session.sessionId + "");

        // A row is made visible and clickable only when its SDK reports exist(). The rest stay as
        // the layout defines them.
        if (UserSdk.getInstance().thirdPartySdks.googleSdk.exist()) {
            setupThirdBindButton(view, context, googleBindLayout, UserSdk.getInstance().thirdPartySdks.googleSdk, "ald_user_google_bind");
        }

        // 绑定FB
        if (UserSdk.getInstance().thirdPartySdks.facebookSdk.exist()) {
            setupThirdBindButton(view, context, facebookBindLayout, UserSdk.getInstance().thirdPartySdks.facebookSdk, "ald_user_facebook_bind");
        }

        // 绑定华为
        if (UserSdk.getInstance().thirdPartySdks.huaweiSdk.exist()) {
            setupThirdBindButton(view, context, huaweiBindLayout, UserSdk.getInstance().thirdPartySdks.huaweiSdk, "ald_user_huawei_bind");
        }
    }

    /**
     * The row is found again by idStr rather than taken from mLayout, then shown and wired to a
     * listener that carries this fragment and the SDK.
     */
    private void setupThirdBindButton(View view, Context context, View mLayout, IThirdUser mSdk, String idStr) {
        thirdUser = mSdk;
        mLayout = view.findViewById(ResourceUtil.getResource(context, "id", idStr));
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setOnClickListener(new ThirdBindClickListener(this, context, mSdk));
    }


    /**
     * Returns true whenever info.code is 0, even when info.data fails to parse and no bind request
     * is sent. Any other code returns false with no side effect.
     */
    boolean handleLoginResult(ResultInfo info) {
        if (info.code == 0) {
            // 回调服务器
            JSONObject jsonObject;
            String mode;
            String personId;
            String token;

            try {
                jsonObject = new JSONObject(info.data);
                mode = jsonObject.optString("mode");
                personId = jsonObject.optString("open_id");
                token = jsonObject.optString("token");
                Logger.log("登录mode:" + mode + "personId:" + personId + " token:" + token);
                // The mode string must be an integer, because Integer.parseInt turns it into the
                // server's bind mode.
                bindThirdAccount(Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Needs bindViews to have run first, since it sets listeners on the fields that method
     * assigns.
     */
    private void setClickListeners(Activity activity) {
        emailBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box shows a toast that joins the two string resources and stays on
                // this screen.
                if(!privacyCheckBox.isChecked()) {
                    String checkPrivacy = activity.getResources().getString(ResourceUtil.getResource(activity.getApplicationContext(), "string", "lp_pleas_check"))  + activity.getResources().getString(ResourceUtil.getResource(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.show(activity.getApplicationContext(), checkPrivacy);
                    return;
                }

                bindActivity.showFragment(EmailBindFragment.newInstance());
            }
        });
        // Guest mode just closes the binding activity with no server call.
        guestModeLayout.setOnClickListener(v -> bindActivity.finish());

        privacyPolicyText.setOnClickListener(v -> {
            Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
            startActivity(intent);
        });

    }

    /**
     * Shows a non-cancellable loading dialog that the API callback dismisses. The server message
     * is toasted whatever the code. Only code 0 re-fetches the bindings so the new account shows
     * as bound.
     */
    private void bindThirdAccount(int mode, String personId, String token) {
        Dialog dialog = DialogUtils.showLoadingDialog(bindActivity, "", false);
       ApiClient.getInstance().bindAccount(UserManager.getInstance().session.sessionId + "", mode, personId, token, new OnApiFinishListener() {
            @Override
            public void onFinish(String data) {
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    // runOnUiThread runs at once on the main thread or posts otherwise, so the
                    // toast and refresh are safe whichever thread the API calls back on.
                    bindActivity.runOnUiThread(() -> {
                        ToastUtil.show(bindActivity, msg);
                    });

                    if (code == 0) {
                        bindActivity.runOnUiThread(() -> refreshBindStatus(bindActivity, UserManager.getInstance().session.sessionId + ""));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads bind_arr from the parsed response and updates the rows on the UI thread. A non-zero
     * code only shows the server message and leaves the rows as they are.
     */
    private void refreshBindStatus(Activity activity, String sessionId) {
        Dialog dialog = DialogUtils.showLoadingDialog(activity, "", false);
        ApiClient.getInstance().getBindsInfo(sessionId, new OnApiFinishListener() {
            @Override
            public void onFinish(String data) {
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code != 0) {
                        activity.runOnUiThread(() -> {
                            ToastUtil.show(activity, msg);
                        });

                        return;
                    }
                    // The top-level object supplies code and msg. The bind list comes from the
                    // body that ApiClient.parseResponse extracts from the same raw data.
                    jsonObject = new JSONObject(ApiClient.getInstance().parseResponse(data));
                    ReportLog.log("huawei---bind:" + jsonObject);
                    // The array is kept as its JSON text, and the checks below search that text
                    // for the digits 3, 4 and 2.
                    String bindArr = jsonObject.getJSONArray("bind_arr").toString();
                    activity.runOnUiThread(() -> {
                        // Built from the lp_bind string in full-width parentheses and appended to
                        // the label of each bound row.
                        String bound = "（" + getString(ResourceUtil.getResource(activity, "string", "lp_bind")) + "）";
                        // Worked example: bind_arr [2,3] gives the text "[2,3]". The Google and
                        // email rows get the suffix and are disabled, while the Facebook row is
                        // unchanged.
                        if (bindArr.contains(String.valueOf(3))) {
                            // The endsWith check stops the suffix being added twice when the
                            // status is refreshed again after a later bind.
                            if (!googleBindText.getText().toString().endsWith(bound)) {
                                googleBindText.setText(googleBindText.getText() + bound);
                            }
                            googleBindLayout.setEnabled(false);
                        }
                        if (bindArr.contains(String.valueOf(4))) {
                            facebookBindLayout.setEnabled(false);
                            if (!facebookBindText.getText().toString().endsWith(bound)) {
                                facebookBindText.setText(facebookBindText.getText() + bound);
                            }
                        }
                        if (bindArr.contains(String.valueOf(2))) {
                            emailBindLayout.setEnabled(false);
                            if (!emailBindText.getText().toString().endsWith(bound)) {
                                emailBindText.setText(emailBindText.getText() + bound);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AccountBindActivity, otherwise it throws
        // ClassCastException. onCreateView and the click handlers depend on this field.
        this.bindActivity = (AccountBindActivity) this.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the container that
        // later adds it.
        View view = inflater.inflate(ResourceUtil.getResource(bindActivity, "layout", "ald_bind_account"), null, false);
        bindViews(view, bindActivity);
        setClickListeners(bindActivity);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to the SDK held in thirdUser, so a result meant for an earlier
        // row's SDK goes to the last one set up.
        if (thirdUser != null && resultCallback != null) {
            thirdUser.onActivityResult(requestCode, resultCode, data, resultCallback);
        }
    }

}
