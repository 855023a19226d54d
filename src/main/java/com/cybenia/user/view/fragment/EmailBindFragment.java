/*
 * Lets the user attach an email address and password to the session's account from inside
 * AccountBindActivity. onCreateView inflates a layout found by name, initView finds the widgets,
 * and onclick wires them: the code button calls sendEmailCode, the enter button calls bindEmail,
 * and the back button swaps the host back to AccountBindMainFragment. A successful code request
 * starts a 60-second countDownTimer that keeps the code button unclickable and locks the email and
 * password fields until it ends. The timer is held in a field so onDestroy can cancel it. onAttach
 * must run before onCreateView, since view setup and every callback use mContext.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.view.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

public class EmailBindFragment extends Fragment {

    /**
     * Set in onAttach by casting the host activity, so attaching this fragment to any other
     * activity throws ClassCastException.
     */
    private AccountBindActivity mContext;
    private EditText pwdEdtTxt;
    private EditText emailEdtTxt;
    private EditText emailCodeEdtTxt;
    private ImageView backBtn;
    private ImageView eyeImgBtn;
    private Button getCodeBtn;
    private Button enterBtn;
    /**
     * Null until a code request succeeds, and null again after onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (AccountBindActivity) getActivity();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     */
    public static EmailBindFragment newInstance() {
        // The bundle carries no values.
        EmailBindFragment fragment = new EmailBindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is looked up by name at runtime through ResourceUtil rather than through R.
        View v = inflater.inflate(ResourceUtil.getResId(mContext, "layout", "google_bind_email"), container, false);

        // initView must run before onclick, because onclick attaches listeners to the fields
        // initView fills; the reverse order would throw NullPointerException.
        initView(v, mContext);

        onclick(mContext);

        return v;
    }

    private void onclick(Activity activity) {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with the bind main screen, so anything typed here is
                // dropped.
                mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
            }
        });

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override // 发送验证码
            public void onClick(View v) {
                // Only empty text is rejected; the address format is left to the server.
                if(!TextUtils.isEmpty(emailEdtTxt.getText().toString())){
                    // The session id goes out as a string here but as an int in bindEmail.
                    sendEmailCode(emailEdtTxt.getText().toString(), String.valueOf(AldUserInitData.getInstance().mSession.sessionId));
                }else {
                    ToastUtil.showToast(activity.getResources().
                            getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string",
                            "ald_email_cant_be_empty")));
                }
            }
        });

        // Starts the password field masked, which matches the closed-eye state the toggle falls
        // back to.
        pwdEdtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is exact, so any starting input type counts as hidden and the first tap
                // reveals the password.
                if (pwdEdtTxt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    // 关闭 可见模式
                    eyeImgBtn.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    // Both calls are needed: the transformation method does the masking, while the
                    // input type is what the next tap compares against.
                    pwdEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEdtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // 打开可见模式
                    eyeImgBtn.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_open_eye")));
                    pwdEdtTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEdtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // No local check runs here; empty email, password or code are sent as they are and the
        // server's msg decides the outcome.
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEmail(emailEdtTxt.getText().toString(), AldUserInitData.getInstance().mSession.sessionId,
                        pwdEdtTxt.getText().toString(), emailCodeEdtTxt.getText().toString());
            }
        });
    }

    private void initView(View v, Activity activity) {
        eyeImgBtn = (ImageView) v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_bind_eye"));
        backBtn = (ImageView) v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_back"));

        emailEdtTxt = (EditText) v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_email"));
        pwdEdtTxt = (EditText) v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_pwd"));
        emailCodeEdtTxt = (EditText) v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_code"));
        getCodeBtn = v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_getcode"));
        enterBtn = v.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_enter"));
    }

    private void bindEmail(String email, int session, String pwd, String code) {
        // Non-cancelable, so the dialog stays up until the callback dismisses it.
        Dialog progress = DialogHelper.showProgress(mContext, "", false);
        ApiClientAccount.getInstance().bindMail(email, session, pwd, code, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                progress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when the key is absent, which the check below reads as
                    // success.
                    int code = jsonObject.optInt("code");
                    // The server's msg is shown whether or not the bind succeeded.
                    mContext.runOnUiThread(() -> ToastUtil.showToast(mContext, jsonObject.optString("msg")));
                    if (code == 0) { // 绑定邮箱成功后
                        mContext.rePlaceFragment(AccountBindMainFragment.newInstance());
                    }
                } catch (JSONException e) {
                    // On an unparseable reply the dialog is already dismissed and the screen stays
                    // as it is.
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendEmailCode(String email, String session) {
        Dialog showProgress = DialogHelper.showProgress(mContext, "", false);
        ApiClient.getInstance().apiSendEmail(email, ApiClient.SendEmailType.bind_mail, session, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                showProgress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // A non-zero code only shows the server message; the button stays usable and
                    // no countdown starts.
                    if (code != 0) {
                        ToastUtil.showToast(mContext, jsonObject.optString("msg"));
                    } else {
                        countDownTimer(mContext, getCodeBtn);
                        // Email and password stop taking focus so the address the code was sent to
                        // cannot be edited during the countdown; the code field stays editable.
                        setEnable(false, pwdEdtTxt, emailEdtTxt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void countDownTimer(final Activity activity, final Button codeTxt) {
        // 60 000 ms in steps of 1 000 ms; e.g. with 42 500 ms left the label reads the ald_wait
        // text, then 42 (42 500 / 1000), then the ald_time_s text.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeTxt != null) {
                    // Clickability is set again on every tick.
                    codeTxt.setClickable(false);
                    String s = activity.getResources().
                            getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string",
                                    "ald_wait")) + String.valueOf(millisUntilFinished / 1000) + activity.getResources().
                            getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string",
                                    "ald_time_s"));
                    codeTxt.setText(s);
                }
            }

            @Override
            public void onFinish() {
                if (codeTxt != null) {
                    codeTxt.setText(activity.getResources().
                            getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string",
                                    "ald_get_code")));
                    codeTxt.setClickable(true);
                }
                // Restores focus on the two fields locked in sendEmailCode.
                setEnable(true, pwdEdtTxt, emailEdtTxt);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Toggles focusability rather than enabled state, so the views keep their normal look; null
     * entries are skipped.
     */
    private void setEnable(boolean isEnabled, View... v) {
        for (View view : v) {
            if (view != null) {
                view.setFocusable(isEnabled);
                view.setFocusableInTouchMode(isEnabled);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and onFinish from touching views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
