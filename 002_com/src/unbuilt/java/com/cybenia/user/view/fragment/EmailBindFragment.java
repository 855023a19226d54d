/*
 * Lets a signed-in user bind an email address from inside AccountBindActivity, in two server round
 * trips. "Get code" sends the typed email and the session id through ApiClient.sendEmail, and only
 * when the server answers code 0 does it start a 60-second countdown. While that countdown runs,
 * the email and password fields are locked. "Enter" passes email, session id, password and code to
 * UserApi.bindMail, and a code-0 reply swaps the host back to AccountBindMainFragment. The host
 * activity is captured in onAttach, so it must happen before onCreateView, which uses it for every
 * resource lookup.
 */
package com.cybenia.user.view.fragment;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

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

import com.cybenia.api.ApiCallback;
import com.cybenia.api.ApiClient;
import com.cybenia.api.UserApi;
import com.cybenia.common.util.ui.DialogUtil;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.SessionManager;
import com.cybenia.user.view.activity.AccountBindActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBindFragment extends Fragment {

    private ImageView eyeView,backView;
    private EditText emailEdit,pwdEdit,codeEdit;
    private Button getCodeButton,enterButton;
    /**
     * Set in onAttach by casting the host, so hosting this fragment anywhere but
     * AccountBindActivity throws ClassCastException; used for resource lookups, toasts and
     * fragment switching.
     */
    private AccountBindActivity activity;
    /**
     * Kept as a field so onDestroy can cancel a countdown still running when the fragment goes
     * away.
     */
    private CountDownTimer timer;

    public static EmailBindFragment newInstance() {
        EmailBindFragment fragment = new EmailBindFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (AccountBindActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name at runtime. bindViews must run before bindListeners,
        // because the listeners dereference the view fields that bindViews fills and would
        // otherwise hit null.
        View view = inflater.inflate(ResourceUtil.getResId(activity, "layout", "ald_bind_email"), container, false);
        bindViews(view, activity);
        bindListeners(activity);
        return view;
    }

    /**
     * The parameter shadows the field, so inside these listeners "activity" is a plain Activity;
     * the back handler reaches the field through EmailBindFragment.this to call showFragment.
     */
    private void bindListeners(Activity activity) {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailBindFragment.this.activity.showFragment(AccountBindMainFragment.newInstance());
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the int session id is turned into a string
                // because sendEmail takes it as text.
                if(!TextUtils.isEmpty(emailEdit.getText().toString())){
                    sendEmailCode(emailEdit.getText().toString(),String.valueOf(SessionManager.getInstance().session.sessionId));
                }else {
                    ToastUtil.showToast(activity.getResources().
                            getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                }
        }
        });

        // The password starts masked, whatever the layout declares.
        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact visible-password input type counts as "shown"; any other type is
                // treated as hidden, so that tap reveals the text and switches to the open-eye
                // icon.
                if (pwdEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    eyeView.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    eyeView.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_open_eye")));
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No client-side checks: empty fields go to the server as they are, and the reply
                // message decides what the user sees.
                bindEmail(emailEdit.getText().toString(), SessionManager.getInstance().session.sessionId,pwdEdit.getText().toString(),codeEdit.getText().toString());
            }
        });
    }

    private void bindViews(View view, Activity activity) {
        eyeView = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_bind_eye"));
        backView = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_back"));
        emailEdit = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_email"));
        pwdEdit = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_pwd"));
        codeEdit = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_code"));
        getCodeButton = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_getcode"));
        enterButton = view.findViewById(ResourceUtil.getResId(activity, "id", "ald_email_enter"));
    }

    private void bindEmail(String email,int sessionId,String password,String code){
        Dialog dialog = DialogUtil.showProgressDialog(activity, "", false);

        UserApi.getInstance2().bindMail(email, sessionId, password, code, new ApiCallback() {
            @Override
            public void onFinish(String response) {
                // Dismissed before parsing, so the spinner closes even when the body is not valid
                // JSON.
                dialog.dismiss();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "code" is absent, so a reply without that key is
                    // treated as success.
                    int code = jsonObject.optInt("code");
                    ((Activity)activity).runOnUiThread(() -> ToastUtil.showToast(activity, jsonObject.optString("msg")));
                    if (code==0){
                        activity.showFragment(AccountBindMainFragment.newInstance());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void sendEmailCode(String email,String sessionId) {
        Dialog dialog = DialogUtil.showProgressDialog(activity, "", false);

        ApiClient.getInstance().sendEmail(email, ApiClient.SendEmailType.bind_mail, sessionId, new ApiCallback() {
            @Override
            public void onFinish(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // On a non-zero code the button and fields stay as they were, so the user can
                    // correct the email and ask again.
                    if (code != 0) {
                        ToastUtil.showToast(activity, jsonObject.optString("msg"));
                        return;
                    }
                    // The countdown and the field lock start only after the server accepts the
                    // request.
                    startCountDown(activity, getCodeButton);
                    setViewsFocusable(false, pwdEdit, emailEdit);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountDown(Activity activity,Button codeButton){
        // Runs 60000 ms with a tick every 1000 ms. Integer division gives whole seconds: a tick at
        // 59999 ms left shows the wait text, then 59, then the seconds label.
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long mill) {
                if (codeButton != null) {
                    // Re-applied on every tick so the button cannot be pressed again until
                    // onFinish restores it.
                    codeButton.setClickable(false);
                    StringBuilder sb = new StringBuilder();
                    sb.append(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_wait")));
                    sb.append(String.valueOf(mill / 1000));
                    sb.append(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s")));

                    codeButton.setText(sb.toString());
                }
            }

            @Override
            public void onFinish() {
                if (codeButton != null) {
                    codeButton.setText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_get_code")));
                    codeButton.setClickable(true);
                }
                // Unlocks email and password once the wait is over, so a new address can be
                // entered.
                setViewsFocusable(true, pwdEdit, emailEdit);
                if (timer != null) {
                    timer.cancel();
                }

            }
        };
        timer.start();

    }

    /**
     * Null entries are skipped, and both focus flags are changed because touch focus is controlled
     * separately from key focus.
     */
    private void setViewsFocusable(boolean focusable, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setFocusable(focusable);
                view.setFocusableInTouchMode(focusable);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from writing to views of a destroyed fragment, and clearing
        // the field drops the reference.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
