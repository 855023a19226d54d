/*
 * Shows the account-binding menu and binds third-party or email logins to the account of the
 * current session. On view creation it looks up views by resource name, asks the server which
 * login types are already bound, and shows a clickable item for each login handler whose exist()
 * is true. A login result with code 0 has its mode, open_id and token passed to bindAccount, which
 * posts them with the session id and, on a 0 reply, runs refreshBindStatus again to mark and
 * disable the bound items. Email binding opens EmailBindFragment only once the agreement box is
 * checked, and guest mode finishes the host. The host must be an AccountBindActivity, captured in
 * onAttach before onCreateView uses it.
 */
package com.cybenia.user.view.fragment;

import app.sdk.result.ResultInfo;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.user.SessionManager;
import com.cybenia.user.UserManager;
import com.cybenia.user.channel.LoginCallback;
import com.cybenia.user.channel.LoginHandler;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindMainFragment extends Fragment {
    /**
     * Passed to loginListener.onActivityResult; activity results are forwarded only while this is
     * non-null.
     */
    protected LoginCallback bindListener;
    /**
     * Set by setupBindItem, and each call overwrites it, so it holds the last handler set up, in
     * the order Google, Facebook, 336.
     */
    protected LoginHandler loginListener;
    /**
     * Host captured in onAttach; initViews, bindAccount and refreshBindStatus all rely on it.
     */
    AccountBindActivity activity;
    private LinearLayout facebookBindLayout;
    private TextView facebookBindText;
    private LinearLayout bind336Layout;
    private ImageView bind336Icon;
    private LinearLayout googleBindLayout;
    private TextView googleBindText;
    private TextView privacyPolicyText;
    private LinearLayout emailBindLayout;
    private LinearLayout guestModeLayout;
    private TextView emailBindText;
    CheckBox agreeCheckBox;

    /**
     * The arguments Bundle is empty; no values are passed in.
     */
    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View v, final Context mContext) {
        privacyPolicyText = (TextView) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_bind_privacy_policy"));
        agreeCheckBox = (CheckBox) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_bind_check"));
        googleBindText = (TextView) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_google_bind_txt"));
        emailBindText = (TextView) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_email_bind_txt"));
        facebookBindText = (TextView) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_facebook_bind_txt"));
        TextView bind336Text = (TextView) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_336_bind_txt"));
        emailBindLayout = (LinearLayout) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_email_bind"));
        guestModeLayout = (LinearLayout) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_bind_guest_mode"));
        LinearLayout container = (LinearLayout) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_bind_layout"));
        // refreshBindStatus null-checks the Google and Facebook layouts because they stay null
        // when their handler does not exist or has not been set up yet.
        refreshBindStatus(activity, String.valueOf(SessionManager.getInstance().session.sessionId));
        // Each optional item is made visible and clickable only when its handler's exist() is
        // true; otherwise its layout field stays null.
        if (UserManager.getInstance().sdkRouter.googleHandler.exist()) {
            googleBindLayout = (LinearLayout) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_google_bind"));
            setupBindItem(v, mContext, googleBindLayout, UserManager.getInstance().sdkRouter.googleHandler, "ald_user_google_bind");
        }
        if (UserManager.getInstance().sdkRouter.facebookHandler.exist()) {
            facebookBindLayout = (LinearLayout) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_facebook_bind"));
            setupBindItem(v, mContext, facebookBindLayout, UserManager.getInstance().sdkRouter.facebookHandler, "ald_user_facebook_bind");
        }
        if (UserManager.getInstance().sdkRouter.handler336.exist()) {
            bind336Icon = (ImageView) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_336_bind_iv"));
            bind336Icon.setImageResource(ResourceUtil.getIdentifier(mContext, "drawable", "ald_336_login"));
            bind336Layout = (LinearLayout) v.findViewById(ResourceUtil.getIdentifier(mContext, "id", "ald_user_336_bind"));
            setupBindItem(v, mContext, bind336Layout, UserManager.getInstance().sdkRouter.handler336, "ald_user_336_bind");
        }
    }

    /**
     * Looks the view up again by id, so replacing the bindLayout argument is local only and the
     * caller's field keeps its own lookup. Clicks go to a BindClickListener holding this fragment,
     * the context and the handler.
     */
    private void setupBindItem(View v, Context mContext, View bindLayout, LoginHandler handler, String id) {
        loginListener = handler;
        bindLayout = v.findViewById(ResourceUtil.getIdentifier(mContext, "id", id));
        bindLayout.setVisibility(View.VISIBLE);
        bindLayout.setOnClickListener(new BindClickListener(this, mContext, handler));
    }

    /**
     * Returns true for any code 0, even when the data fails to parse and no bind is sent; any
     * other code returns false with no action. optString gives "" for a missing key, and mode must
     * be an integer string for parseInt; for example, mode "4" becomes type 4.
     */
    boolean handleLoginResult(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            JSONObject data = null;
            try {
                data = new JSONObject(resultInfo.data);
                String mode = data.optString("mode");
                String personId = data.optString("open_id");
                String token = data.optString("token");
                FLogger.d("登录mode:" + mode + "personId:" + personId + " token:" + token);
                bindAccount(Integer.parseInt(mode), personId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * The activity parameter shadows the field, so the email and guest-mode handlers reach the
     * fragment's host through AccountBindMainFragment.this.activity.
     */
    private void setupListeners(final Activity activity) {
        emailBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email item is gated on the agreement checkbox. Otherwise a toast joins the
                // lp_pleas_check and lp_privacy_policy strings with no separator.
                if (agreeCheckBox.isChecked()) {
                    AccountBindMainFragment.this.activity.showFragment(EmailBindFragment.newInstance());
                } else {
                    String tips = activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_pleas_check")) + activity.getResources().getString(ResourceUtil.getIdentifier(activity.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(activity.getApplicationContext(), tips);
                }
            }
        });
        // Guest mode skips binding by finishing the host activity.
        guestModeLayout.setOnClickListener(view -> AccountBindMainFragment.this.activity.finish());
        privacyPolicyText.setOnClickListener(view -> startActivity(new Intent(activity, PrivacyPolicyActivity.class)));
    }

    private void bindAccount(int type, String personId, String bind_token) {
        // The dialog is dismissed first thing in onFinish, so it closes even when the reply is not
        // valid JSON.
        final Dialog dialog = DialogUtil.createDialog(activity, "", false);
        ApiClient.getInstance().bindAccount(String.valueOf(SessionManager.getInstance().session.sessionId), type, personId, bind_token, new ApiCallback() {
            @Override
            public void onFinish(String arg0) {
                dialog.dismiss();
                JSONObject jObject = null;
                int code = -1;
                try {
                    jObject = new JSONObject(arg0);
                    // optInt gives 0 for a missing code, and 0 counts as success. The server msg
                    // is toasted for success and failure alike.
                    code = jObject.optInt("code");
                    JSONObject finalJObject = jObject;
                    activity.runOnUiThread(() -> ToastUtil.showToast(activity, finalJObject.optString("msg")));
                    if (code == 0) {
                        // After a successful bind, the bound list is fetched again instead of the
                        // item being marked locally.
                        refreshBindStatus(AccountBindMainFragment.this.activity, String.valueOf(SessionManager.getInstance().session.sessionId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * userId is the session id in string form.
     */
    private void refreshBindStatus(Activity activity, String userId) {
        final Dialog dialog = DialogUtil.createDialog(activity, "", false);
        ApiClient.getInstance().getBindsInfo(userId, new ApiCallback() {
            @Override
            public void onFinish(final String arg0) {
                dialog.dismiss();
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(arg0);
                    int code = jObject.optInt("code");
                    // A non-zero code toasts the server message and leaves every item unchanged.
                    if (code != 0) {
                        JSONObject finalJObject = jObject;
                        activity.runOnUiThread(() -> ToastUtil.showToast(activity, finalJObject.optString("msg")));
                        return;
                    }
                    // On success, the whole raw response goes through decryptResponse, and
                    // bind_arr is read from the decrypted JSON rather than from the envelope.
                    jObject = new JSONObject(ApiClient.getInstance().decryptResponse(arg0));
                    // bind_arr is kept as JSON text, and each type is found by a substring test on
                    // that text. For a text of [2,4], the email and Facebook items are marked and
                    // Google is not.
                    String arrays = jObject.getJSONArray("bind_arr").toString();
                    Logger.d("test---arrays", arrays);
                    // Bind types: 3 Google, 4 Facebook, 2 email
                    if (arrays.contains(String.valueOf(3))) {
                        // The localized lp_bind label in full-width parentheses is appended only
                        // if the text does not already end with it, so repeated refreshes do not
                        // stack it.
                        if (!googleBindText.getText().toString().endsWith("（" + getString(ResourceUtil.getIdentifier(activity, "string", "lp_bind")) + "）")) {
                            googleBindText.setText(googleBindText.getText() + "（" + getString(ResourceUtil.getIdentifier(activity, "string", "lp_bind")) + "）");
                        }
                        // Bound items are disabled rather than hidden, so they stay on screen with
                        // their marked label.
                        if (googleBindLayout != null) {
                            googleBindLayout.setEnabled(false);
                        }
                    }
                    if (arrays.contains(String.valueOf(4))) {
                        if (facebookBindLayout != null) {
                            facebookBindLayout.setEnabled(false);
                        }
                        if (!facebookBindText.getText().toString().endsWith("（" + getString(ResourceUtil.getIdentifier(activity, "string", "lp_bind")) + "）")) {
                            facebookBindText.setText(facebookBindText.getText() + "（" + getString(ResourceUtil.getIdentifier(activity, "string", "lp_bind")) + "）");
                        }
                    }
                    if (arrays.contains(String.valueOf(2))) {
                        emailBindLayout.setEnabled(false);
                        if (!emailBindText.getText().toString().endsWith("（" + getString(ResourceUtil.getIdentifier(activity, "string", "lp_bind")) + "）")) {
                            emailBindText.setText(emailBindText.getText() + "（" + getString(ResourceUtil.getIdentifier(activity, "string", "lp_bind")) + "）");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not an AccountBindActivity; onCreateView and
        // the API callbacks depend on this field.
        activity = (AccountBindActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_ attributes on the XML root are not applied,
        // and the container argument goes unused.
        View view = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "ald_bind_account"),
                null, false);
        // initViews must run before setupListeners, since the listeners dereference the views it
        // finds.
        initViews(view, activity);
        setupListeners(activity);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only when both a handler and a bind callback are set; otherwise the result is
        // dropped.
        if (loginListener != null && bindListener != null) {
            loginListener.onActivityResult(requestCode, resultCode, data, bindListener);
        }
    }
}
