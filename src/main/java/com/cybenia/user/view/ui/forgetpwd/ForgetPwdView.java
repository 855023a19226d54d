/*
 * Runs a three-step password reset: enter an account, check an emailed code, then set a new
 * password. Each step sits in a ViewStub that is inflated on its first show and afterwards only
 * made visible again with its fields cleared; a stub whose getParent() is null has already been
 * inflated. The constructor shows the account step at once, so accountEdit exists before sendCode,
 * verifyCode or changePassword read it. sendCode sets codeSent, which GetCodeListener checks
 * before calling verifyCode, and VerifyCodeCallback opens the update step on success. The first
 * back button, the get-code view and the update button get the caller's listener and a tag, while
 * the eye icons come back to this class's onClick.
 */
package com.cybenia.user.view.ui.forgetpwd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserSdk;
import com.cybenia.user.distribute.IResultInfoCallBack;

import com.cybenia.common.model.InitResultInfo;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

/**
 * Implements OnClickListener only for the two eye icons; other clicks go to inner listeners,
 * GetCodeListener or the listener passed in.
 */
public class ForgetPwdView extends LoginPanel implements View.OnClickListener {

    Activity activity;
    ViewStub accountStub;
    ViewStub verifyStub;
    ViewStub updatePwdStub;
    /**
     * Set from sendCode's reply: true after a reply with code 0, false after any other code. It
     * stays true until a later send fails, and GetCodeListener blocks verification while it is
     * false.
     */
    boolean codeSent = false;
    private View.OnClickListener listener;

    //step1 account
    private EditText accountEdit;

    //step2 verify
    EditText codeEdit;
    private TextView getCodeView;

    private EditText pwd1Edit;
    private EditText pwd2Edit;
    private ImageView pwd1EyeIcon;
    /**
     * Both visibility flags start false, matching masked fields, and onClick flips one of them on
     * each tap of its eye icon.
     */
    private boolean pwd1Visible;
    private ImageView pwd2EyeIcon;
    private boolean pwd2Visible;

    public ForgetPwdView(Activity activity, View.OnClickListener listener) {
        super(activity, "ald_forget_main");
        this.activity = activity;
        this.listener = listener;
        bindViews(activity,listener);
    }

    /**
     * Finds the three step stubs in rootView by resource name before any show method runs, since
     * those methods dereference the stubs.
     */
    private void bindViews(Activity activity, View.OnClickListener listener) {
        accountStub = (ViewStub) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_1_account"));
        verifyStub = (ViewStub) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_2_verity"));
        updatePwdStub = (ViewStub) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_updatepwd"));
        showAccountStep();
    }

    private void showAccountStep() {
        // A non-null parent means the stub is still uninflated, so this branch inflates it and
        // wires its views once; every later call takes the else branch.
        if (accountStub.getParent() != null) {
            accountStub.inflate();
            accountEdit = (EditText) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_1_account_edt"));
            ImageView backAccount = (ImageView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_back"));
            backAccount.setOnClickListener(listener);
            // The caller's listener receives this view on click and can read tag 11 from it.
            backAccount.setTag(11);

            TextView customer = (TextView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_fb_customer_service"));
            customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final IResultInfoCallBack listener = new IResultInfoCallBack() {

                        @Override
                        public void onResult(ResultInfo resultInfo) {

                        }
                    };
                    // Opens the fan page URL from InitResultInfo through the Facebook SDK; the
                    // callback above does nothing with the result.
                    UserSdk.getInstance().thirdPartySdks.facebookSdk.fansHome(activity,InitResultInfo.getInstance().shareFansUrl,listener);
                }
            });
            Button accountConfirm = (Button) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_account_btn"));
            accountConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The verify step opens only when validateEmail accepts the entered account
                    // text.
                    boolean flag = validateEmail(
                            activity,
                            accountEdit.getText().toString());
                    if (!flag) {
                        return;
                    }
                    // The verify step is shown before the account stub is hidden; on later passes
                    // showVerifyStep also clears the code field.
                    showVerifyStep();
                    accountStub.setVisibility(View.GONE);
                }
            });
        } else {
            // Once inflated, setVisibility on the stub applies to the inflated view; the account
            // field is then cleared.
            accountStub.setVisibility(View.VISIBLE);
            accountEdit.setText("");
        }
    }

    private void showVerifyStep() {
        if (verifyStub.getParent() != null) {
            verifyStub.inflate();
            LinearLayout headVerify = (LinearLayout) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_pwd_head2"));
            ImageView verifyBack = (ImageView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_back2"));
            verifyBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back returns to the account step without clearing the account text, unlike
                    // the else branch of showAccountStep.
                    accountStub.setVisibility(View.VISIBLE);
                    verifyStub.setVisibility(View.GONE);
                }
            });

            Button verifyConfirm = (Button) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_2_verity_confirm"));
            getCodeView = (TextView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_2_get_code"));
            codeEdit = (EditText) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_2_verity_code_edt"));

            // Get-code clicks go to the caller's listener, tagged 12, while confirm clicks go to
            // GetCodeListener.
            getCodeView.setOnClickListener(listener);
            getCodeView.setTag(12);

            verifyConfirm.setOnClickListener(new GetCodeListener(this));
        } else {
            verifyStub.setVisibility(View.VISIBLE);
            // Only the code text is cleared; codeSent keeps its value, so a code sent earlier
            // still lets confirm proceed.
            codeEdit.setText("");
        }
    }

    /**
     * Package-private so VerifyCodeCallback can open this step after a successful check.
     */
    final void showUpdatePwdStep() {
        if (updatePwdStub.getParent() != null) {
            updatePwdStub.inflate();
            LinearLayout headLayout3 = (LinearLayout) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_pwd_head3"));
            ImageView updatePwdBack = (ImageView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_back3"));
            updatePwdBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back shows the verify step again; the password fields keep their text until
                    // showUpdatePwdStep runs again.
                    verifyStub.setVisibility(View.VISIBLE);
                    updatePwdStub.setVisibility(View.GONE);
                }
            });

            Button updateBtn = (Button) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_confirm_btn"));
            pwd1Edit = (EditText) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_updatepwd_pwd1"));
            pwd2Edit = (EditText) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_updatepwd_pwd2"));
            pwd1EyeIcon = (ImageView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_updatepwd_pwd1_isshow_iv"));
            pwd2EyeIcon = (ImageView) super.rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_updatepwd_pwd2_isshow_iv"));
            // Both eye icons use this class's onClick, which tells them apart by reference.
            pwd1EyeIcon.setOnClickListener(this);
            pwd2EyeIcon.setOnClickListener(this);
            updateBtn.setOnClickListener(listener);
            updateBtn.setTag(25);
        } else {
            updatePwdStub.setVisibility(View.VISIBLE);
            pwd1Edit.setText("");
            pwd2Edit.setText("");
        }
    }

    /**
     * showAccountStep either inflates step one or shows and clears it; the other stubs are hidden
     * only when already inflated, because a stub that was never inflated draws nothing.
     */
    public void resetSteps() {
        showAccountStep();
        if (verifyStub.getParent() == null) {
            verifyStub.setVisibility(View.GONE);
        }
        if (updatePwdStub.getParent() == null) {
            updatePwdStub.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog, then asks the API for a forgot_pwd email to the account text; the
     * reply closes the dialog before anything else happens.
     */
    public void sendCode(final Activity activity) {
        final Dialog dialog = DialogUtils.showLoadingDialog(activity, "", false);
        ApiClient.getInstance().sendEmail(accountEdit.getText().toString(),
                ApiClient.SendEmailType.forgot_pwd,"",new ApiCallBack() {
            @Override
            public void onFinish(String data) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The server msg is toasted whatever the code. optInt yields 0 when code is
                    // absent, so such a reply also counts as success and starts the countdown on
                    // getCodeView.
                    ToastUtil.showToast(activity, jsonObject.optString("msg"));
                    if (jsonObject.optInt("code")==0) {
                        restartCountdown(getCodeView);
                        codeSent = true;
                    } else {
                        codeSent = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the account and code text as typed; the callback, a VerifyCodeCallback when
     * GetCodeListener calls this, handles the reply.
     */
    public void verifyCode(final Activity activity, ApiCallBack listener) {
        ApiClient.getInstance().verifyForgotCode(accountEdit.getText().toString(), codeEdit.getText().toString(), listener);
    }

    /**
     * Checks run in order: validatePassword on the first password, then equality of both fields. Either
     * failure returns before any dialog or request. An empty or non-JSON reply only closes the
     * dialog.
     */
    public void changePassword(final Activity activity, final ObjCallBack callback) {
        boolean flag = validatePassword(activity, pwd1Edit.getText().toString());
        if (!flag) return;
        if (!pwd1Edit.getText().toString().equals(pwd2Edit.getText().toString())) {
            ToastUtil.showToast(activity,
                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil
                            .getResId(activity, "string", "ald_two_passwords_do_not_correspond_please_try_again")));
            return;
        }
        // The loading dialog appears only after both checks pass.
        final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(ResourceUtil
                .getResId(activity,"string", "ald_change_account")), false);
        ApiClient.getInstance().resetPassword(accountEdit.getText().toString(), pwd1Edit.getText().toString(),
                pwd2Edit.getText().toString(), codeEdit.getText().toString(), new ApiCallBack() {
                    @Override
                    public void onFinish(String data) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // A missing code reads as 0 and takes the success branch; both
                                // branches toast msg.
                                if (jsonObject.optInt("code")!=0) {
                                    ToastUtil.showToast(activity, jsonObject.optString("msg"));
                                } else {
                                    ToastUtil.showToast(activity, jsonObject.optString("msg"));
                                    // Hands the caller a two-element array: account text first,
                                    // new password second, both read from the fields when the
                                    // reply arrives.
                                    callback.onFinish(new String[]{accountEdit.getText().toString(), pwd1Edit.getText().toString()});
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Each tap flips one field. With pwd1Visible false, the first tap shows plain text through
        // HideReturnsTransformationMethod with the close-eye icon and sets the flag; the next tap
        // masks the text again with the open-eye icon.
        if (view == pwd1EyeIcon) {
            // Resets the typeface to the default before the transformation is swapped.
            pwd1Edit.setTypeface(Typeface.DEFAULT);
            pwd1Edit.setTransformationMethod(new PasswordTransformationMethod());
            if (pwd1Visible) {
                pwd1EyeIcon.setImageDrawable(activity.getDrawable(ResourceUtil
                        .getResId(activity, "drawable", "lp_open_eye")));
                pwd1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd1Visible = false;
            } else {
                pwd1EyeIcon.setImageDrawable(activity.getDrawable(ResourceUtil
                        .getResId(activity, "drawable", "lp_register_close_eye")));
                pwd1Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd1Visible = true;
            }
        }
        // Same toggle for the second field, tracked by pwd2Visible; both checks run, but a view
        // can match at most one.
        if (view == pwd2EyeIcon) {
            pwd2Edit.setTypeface(Typeface.DEFAULT);
            pwd2Edit.setTransformationMethod(new PasswordTransformationMethod());
            if (pwd2Visible) {
                pwd2EyeIcon.setImageDrawable(activity.getDrawable(ResourceUtil
                        .getResId(activity, "drawable", "lp_open_eye")));
                pwd2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd2Visible = false;
            } else {
                pwd2EyeIcon.setImageDrawable(activity.getDrawable(ResourceUtil
                        .getResId(activity, "drawable", "lp_register_close_eye")));
                pwd2Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd2Visible = true;
            }
        }
    }
}
