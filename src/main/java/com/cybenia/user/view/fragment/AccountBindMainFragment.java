/*
 * Shows account-binding choices inside AccountBindActivity and sends a chosen provider's identity
 * to the server's bindAccount call. When the view is created, the third-party SDK builds its own
 * buttons and the fragment fetches the current bindings, disabling and labeling providers already
 * bound. A provider result with code 0 is parsed into mode, open_id and token and bound; a
 * successful bind refetches the binding list. Every bind path except the guest and privacy links
 * requires the consent checkbox. Activity results are forwarded to whichever SDK and callback are
 * current, so the last login flow started receives them.
 */
package com.cybenia.user.view.fragment;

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
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.distribute.IThird;
import com.cybenia.user.distribute.IThirdUser;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

/**
 * 描述:账户绑定fragment
 */
public class AccountBindMainFragment extends Fragment {
    private TextView                 privacyPolicyTxt;
    private CheckBox                 checkbox;
    private LinearLayout googleBt;
    private LinearLayout facebookBt;
    private LinearLayout emailBt;
    private LinearLayout guestBt;
    private LinearLayout huaweiBt;
    private LinearLayout bindLayout;

    private TextView googleTxt;
    private TextView emailTxt;
    private TextView facebookTxt;

    /**
     * Set in onAttach by casting the host, so this fragment must live in an AccountBindActivity or
     * onAttach throws ClassCastException.
     */
    private AccountBindActivity mContext;

    private int            RC_SIGN_IN = 9995349;
    private ImageView      huaweiIconIv;
    private TextView       huaweiTxt;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (AccountBindActivity) getActivity();
    }

    /**
     * Arguments are an empty bundle; nothing is read from it.
     */
    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        Bundle                  args     = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * These two are what onActivityResult forwards to; a login flow started from doThirdBind
     * replaces the callback.
     */
    protected IThird mCurrentThirdSDK;
    protected IResultInfoCallBack mCurrentCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getResId(mContext, "layout", "ald_bind_account"), null, false);
        checkbox = (CheckBox) v.findViewById(ResourceUtil.getResId(mContext, "id", "ald_user_bind_check"));

        // The SDK gets the consent checkbox so its own buttons can apply the same consent check; a
        // failed result shows its msg as a toast.
        AldUserSDK.getInstance().mThird.initThirdView(mContext, v, new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!thirdLoginBind(resultInfo)) {
                    Toast.makeText(mContext, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        }, checkbox, 3);

        // initView must run before onclick, which attaches listeners to views that initView looks
        // up.
        initView(v, mContext);
        //监听事件
        onclick(mContext);
        return v;
    }

    private void initView(View v, final Context context) {
        privacyPolicyTxt = (TextView) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_privacy_policy"));
        checkbox = (CheckBox) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_check"));
        //通过了绑定到游戏，像google需要显示已绑定
        googleTxt = (TextView) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_google_bind_txt"));
        emailTxt = (TextView) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_email_bind_txt"));
        facebookTxt = (TextView) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_facebook_bind_txt"));

        //huawei
        huaweiTxt = (TextView) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_336_bind_txt"));

        //email
        emailBt = (LinearLayout) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_email_bind"));
        //游客模式
        guestBt = (LinearLayout) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_guest_mode"));

        bindLayout = (LinearLayout) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_bind_layout"));


        // The session id is passed as the uid for the bind-state query.
        getBindsInfo(mContext, String.valueOf(AldUserInitData.getInstance().mSession.sessionId));

        mCurrentThirdSDK = AldUserSDK.getInstance().mThird;
        // Default callback so onActivityResult has a target even before any button is pressed.
        mCurrentCallBack = new IResultInfoCallBack() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (!thirdLoginBind(resultInfo)) {
                    Toast.makeText(mContext, resultInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        googleBt = (LinearLayout) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_google_bind"));
        facebookBt = (LinearLayout) v.findViewById(ResourceUtil.getResId(context, "id", "ald_user_facebook_bind"));
        // The Google row is shown and wired only when the SDK also implements IThirdUser;
        // otherwise it keeps its layout visibility.
        if (mCurrentThirdSDK instanceof IThirdUser) doThirdBind(v, context, googleBt, (IThirdUser) mCurrentThirdSDK, "ald_user_google_bind");
    }

    private void doThirdBind(View v, final Context context, View btnView, final IThirdUser thirdSDK, String resIdName) {
        mCurrentThirdSDK = thirdSDK;

        // The passed-in view is replaced by a lookup of resIdName, so the resource name decides
        // which row is wired.
        btnView = v.findViewById(ResourceUtil.getResId(context, "id", resIdName));

        btnView.setVisibility(View.VISIBLE);

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without consent the click only shows a toast combining the two hint strings.
                if (!checkbox.isChecked()) {
                    String hint = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check")) + context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(context.getApplicationContext(), hint);
                    return;
                }

                // Checks for an existing provider session first; if it already yields code 0,
                // thirdLoginBind binds at once and no login screen opens.
                thirdSDK.isLogged(mContext, new IResultInfoCallBack() {

                    @Override
                    public void onResult(ResultInfo resultInfo) {
                        if (!thirdLoginBind(resultInfo)) {

                            // Replaced before login so a result coming back through
                            // onActivityResult reaches this callback, which shows failures with
                            // ToastUtil.
                            mCurrentCallBack = new IResultInfoCallBack() {
                                @Override
                                public void onResult(ResultInfo result) {
                                    if (!thirdLoginBind(result)) {
                                        ToastUtil.showToast(mContext, result.msg);
                                    }
                                }
                            };

                            thirdSDK.login(mContext, mCurrentCallBack);
                        }
                    }
                });

            }
        });
    }

    /**
     * Returns true for any code 0 result, even when its data fails to parse, so callers show msg
     * only for non-zero codes.
     */
    private boolean thirdLoginBind(ResultInfo resultInfo) {
        if (resultInfo.code == 0) {
            try {
                JSONObject jsonObject   = new JSONObject(resultInfo.data);
                String     mode         = jsonObject.optString("mode");
                String     openId       = jsonObject.optString("open_id");
                String              token        = jsonObject.optString("token");

                FLogger.d("登录mode:" + mode + "personId:" + openId);

                // mode must be numeric text; an empty or non-numeric value makes parseInt throw
                // NumberFormatException, which the JSONException catch does not handle.
                bindThirdAccount(Integer.parseInt(mode), openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void onclick(final Activity context) {
        emailBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkbox.isChecked()) {
                    String hint = context.getResources().getString(
                            ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"))
                            + context.getResources()
                            .getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
                    ToastUtil.showToast(context.getApplicationContext(), hint);
                    return;
                }

                mContext.rePlaceFragment(EmailBindFragment.newInstance());

            }
        });

        // Continuing as a guest closes the activity without binding.
        guestBt.setOnClickListener(v -> {
            mContext.finish();
        });

        // The policy page opens regardless of the checkbox state.
        privacyPolicyTxt.setOnClickListener(v -> {
            Intent privacyPolicyPage = new Intent(context, PrivacyPolicyActivity.class);
            startActivity(privacyPolicyPage);
        });

    }

    private void bindThirdAccount(int mode, String openId, String token) {
        // The progress dialog is not cancelable and is closed only in onFinish.
        final Dialog dialog = DialogHelper.showProgress(mContext, "", false);
        ApiClient.getInstance().bindAccount(String.valueOf(AldUserInitData.getInstance().mSession.sessionId), mode, openId, token,
                new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        // 关闭dialog
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int        code       = jsonObject.optInt("code");
                            // The toast is posted to the UI thread, and the server's msg is shown
                            // whether or not the bind succeeded.
                            mContext.runOnUiThread(() -> {
                                ToastUtil.showToast(mContext, jsonObject.optString("msg"));
                            });
                            // A successful bind refetches bind info so the newly bound provider is
                            // labeled and disabled.
                            if (code == 0) {
                                getBindsInfo(mContext, String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
                            }
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    private void getBindsInfo(Activity context, String uid) {
        final Dialog dialog = DialogHelper.showProgress(context, "", false);
        ApiClient.getInstance().bindsInfo(uid, new ApiCallBack() {

            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int        code       = jsonObject.optInt("code");
                    // A non-zero code shows the server msg and leaves every button unchanged.
                    if (code != 0) {
                        context.runOnUiThread(() -> {
                            ToastUtil.showToast(context, jsonObject.optString("msg"));

                        });
                        return;
                    }
                    // The binding list is read from the decrypted payload, not the outer response;
                    // a missing bind_arr throws JSONException and nothing is updated.
                    JSONObject dataJsonObject = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                    JSONArray  array          = dataJsonObject.getJSONArray("bind_arr");
                    String     arrays         = array.toString();
                    // Modes are matched against each entry of the array: 3 marks Google, 4
                    // Facebook and 2 email.
                    if (hasMode(array, 3)) {
                        // The bound label is appended to the existing text, and disabling the row
                        // stops another bind from starting.
                        googleTxt.setText(googleTxt.getText() + "（" + getString(ResourceUtil.getResId(context, "string", "lp_bind_google")) + "）");
                        googleBt.setEnabled(false);
                    }
                    if (hasMode(array, 4)) {
                        facebookBt.setEnabled(false);
                        facebookTxt.setText(facebookTxt.getText() + "（" + getString(ResourceUtil.getResId(context, "string", "lp_bind_facebook")) + "）");
                    }
                    if (hasMode(array, 2)) {
                        emailBt.setEnabled(false);
                        emailTxt.setText(emailTxt.getText() + "（" + getString(ResourceUtil.getResId(context, "string", "lp_bind")) + "）");
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear scan for an exact int match; entries that optInt cannot read become -1, and no mode
     * checked here is -1. For example, [2, 3] with mode 3 matches at index 1, and with mode 4 it
     * returns false.
     */
    private static boolean hasMode(JSONArray array, int mode) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optInt(i, -1) == mode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding is skipped until both are set; initView sets them when the view is created.
        if (mCurrentThirdSDK != null && mCurrentCallBack != null) {
            mCurrentThirdSDK.onActivityResult(requestCode, resultCode, data, mCurrentCallBack);
        }
    }
}
