/*
 * Runs a three-step password reset inside one view: the account step takes an email, the verify
 * step requests and checks an emailed code, and the update step submits the new password. Each
 * step sits in a ViewStub that is inflated the first time it is shown; after that it is only made
 * visible again with its fields cleared, so a step's show method must run before anything reads
 * the EditTexts it looks up. The flow moves forward through the account button,
 * VerifyCodeClickListener with VerifyCodeCallback, and the external listener. That listener
 * receives the tagged back, get-code and confirm clicks, and sendCode and changePassword are
 * public for it to call. sendCode records in codeSent whether a code went out, and the verify
 * request is refused until it has.
 */
package com.cybenia.user.view.ui.login;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.ResultInfo;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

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

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.ui.DialogUtils;

public class ForgetPasswordDialog extends BaseLoginView implements View.OnClickListener {
    /**
     * Receives the account step's back image (tag 11), the get-code view (tag 12) and the update
     * step's confirm button (tag 25); this class sets the tags but does not act on them.
     */
    private View.OnClickListener listener;
    private TextView getCodeView;
    private EditText accountEdit;
    /**
     * Package-private so VerifyCodeClickListener can read the typed code; null until the verify
     * step is first shown.
     */
    EditText codeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    /**
     * The step stubs: while a stub still has a parent it has not been inflated, and the show
     * methods branch on that.
     */
    ViewStub accountStub;
    ViewStub updatePwdStub;
    ViewStub verifyStub;
    /**
     * Also read by VerifyCodeClickListener and VerifyCodeCallback for toasts and resource lookups.
     */
    Activity mActivity;
    private ImageView pwd1EyeView;
    private ImageView pwd2EyeView;
    /**
     * Written only by sendCode's reply handler: true after a reply with code 0, false after any
     * other code, unchanged if the reply is not valid JSON.
     */
    boolean codeSent = false;
    /**
     * Both flags start false, so the first tap on an eye icon reveals its field.
     */
    private boolean pwd2Visible;
    private boolean pwd1Visible;

    public ForgetPasswordDialog(Activity activity, View.OnClickListener listener) {
        super(activity, "ald_forget_main");
        this.mActivity = activity;
        this.listener = listener;
        initViews(activity, listener);
    }

    /**
     * The stubs must be found before showAccountStep runs, since it reads accountStub straight
     * away.
     */
    private void initViews(Activity activity, View.OnClickListener listener) {
        this.accountStub = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_1_account"));
        this.verifyStub = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_2_verity"));
        this.updatePwdStub = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_forget_3_updatepwd"));
        showAccountStep();
    }

    private void showAccountStep() {
        // ViewStub removes itself from its parent when inflated, so a non-null parent marks the
        // first showing; later calls take the else branch and reuse the views found here.
        if (accountStub.getParent() != null) {
            accountStub.inflate();
            accountEdit = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_1_account_edt"));
            ImageView imageView = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_back"));
            imageView.setOnClickListener(listener);
            imageView.setTag(11);
            TextView customService = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_fb_customer_service"));
            customService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = InitResultInfo.getInstance().shareFansUrl;
                    // The result of opening the page is ignored, and the dialog stays on the
                    // account step.
                    AldUserSDK.getInstance().mFaceBook.fansHome(mActivity, url, new IResultInfoCallBack() {
                        @Override
                        public void onResult(ResultInfo resultInfo) {
                        }
                    });
                }
            });
            Button button = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_account_btn"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flow advances only when validateEmail accepts the account text. Otherwise
                    // the account step stays up with the text kept. The next step is shown before
                    // this one is hidden.
                    if (validateEmail(mActivity, accountEdit.getText().toString())) {
                        showVerifyStep();
                        accountStub.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                }
            });
        } else {
            // After inflation, setVisibility on the stub applies to the inflated layout; clearing
            // the text makes a restarted flow begin empty.
            accountStub.setVisibility(View.VISIBLE);
            accountEdit.setText("");
        }
    }

    private void showVerifyStep() {
        if (verifyStub.getParent() != null) {
            verifyStub.inflate();
            LinearLayout layout = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_pwd_head2"));
            ImageView imageView = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_back2"));
            // Going back keeps the typed email, because it shows the stub directly instead of
            // calling showAccountStep.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountStub.setVisibility(View.VISIBLE);
                    verifyStub.setVisibility(View.GONE);
                }
            });
            Button button = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_2_verity_confirm"));
            getCodeView = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_2_get_code"));
            codeEdit = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_2_verity_code_edt"));
            // The get-code click is handled by the external listener; only sendCode sets codeSent.
            getCodeView.setOnClickListener(this.listener);
            getCodeView.setTag(12);
            button.setOnClickListener(new VerifyCodeClickListener(this));
        } else {
            // Reopening clears the old code but leaves codeSent as it was.
            verifyStub.setVisibility(View.VISIBLE);
            codeEdit.setText("");
        }
    }

    /**
     * Package-private so VerifyCodeCallback can call it once the server accepts the code.
     */
    final void showUpdatePwdStep() {
        if (updatePwdStub.getParent() != null) {
            updatePwdStub.inflate();
            LinearLayout layout = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_pwd_head3"));
            ImageView imageView = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_back3"));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyStub.setVisibility(View.VISIBLE);
                    updatePwdStub.setVisibility(View.GONE);
                }
            });
            Button button = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_confirm_btn"));
            newPwdEdit = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1"));
            confirmPwdEdit = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2"));
            this.pwd1EyeView = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1_isshow_iv"));
            this.pwd2EyeView = rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2_isshow_iv"));
            // Both eye icons are handled by this class's own onClick.
            pwd1EyeView.setOnClickListener(this);
            pwd2EyeView.setOnClickListener(this);
            // Confirm is routed to the external listener with tag 25 rather than straight to
            // changePassword.
            button.setOnClickListener(this.listener);
            button.setTag(25);
        } else {
            updatePwdStub.setVisibility(View.VISIBLE);
            newPwdEdit.setText("");
            confirmPwdEdit.setText("");
        }
    }

    /**
     * Shows the account step with its text cleared, then hides each later step only if inflated,
     * since an uninflated stub has no layout to hide; codeSent is not reset.
     */
    public void resetSteps() {
        showAccountStep();
        if (this.verifyStub.getParent() == null){
            verifyStub.setVisibility(View.GONE);
        }
        if (this.updatePwdStub.getParent() == null){
            updatePwdStub.setVisibility(View.GONE);
        }
    }

    /**
     * Reads accountEdit, so the account step must already be inflated; the loading dialog cannot
     * be cancelled and is dismissed as soon as any reply arrives.
     */
    public void sendCode(final Activity activity) {
        final Dialog dialog = DialogUtils.showLoading(activity, "", false);
        ApiClient.getInstance().sendEmail(accountEdit.getText().toString(), ApiClient.SendEmailType.forgot_pwd, "", new ApiCallBack() {
            @Override
            public void onFinish(String s) {
                dialog.dismiss();
                try {
                    JSONObject jsonRes = new JSONObject(s);
                    // The server's msg is toasted for success and failure alike.
                    ToastUtil.showToast(activity, jsonRes.optString("msg"));
                    if (jsonRes.optInt("code") == 0) {
                        ForgetPasswordDialog.this.resetCountdown(getCodeView);
                        codeSent = true;
                    } else {
                        codeSent = false;
                    }
                } catch (JSONException e) {
                    // On a malformed reply the loading dialog is already gone and codeSent keeps
                    // its previous value.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current account and code text and passes the raw reply to the caller's callback,
     * which VerifyCodeClickListener supplies as a VerifyCodeCallback.
     */
    public void verifyCode(Activity activity, ApiCallBack callback) {
        ApiClient.getInstance().verifyForgotCode(accountEdit.getText().toString(), codeEdit.getText().toString(), callback);
    }

    /**
     * Runs two local checks in order: validatePassword on the new password, then that both
     * fields match. If either fails, no request is sent.
     */
    public void changePassword(final Activity activity, final ObjCallBack callback) {
        if (!validatePassword(activity, newPwdEdit.getText().toString())) {
            return;
        }

        // Exact string comparison, so "pass1" against "pass1 " counts as a mismatch: a toast is
        // shown and no request is sent.
        if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
            ToastUtil.showToast(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_two_passwords_do_not_correspond_please_try_again")));
            return;
        }
        final Dialog dialog = DialogUtils.showLoading(activity, activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_change_account")), false);
        // Reads fields from all three steps, so every stub must already be inflated.
        ApiClient.getInstance().resetPassword(accountEdit.getText().toString(), newPwdEdit.getText().toString(), confirmPwdEdit.getText().toString(), codeEdit.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String s) {
                dialog.dismiss();
                // An empty reply only dismisses the loading dialog: no toast and no callback.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonRes = new JSONObject(s);
                        if (jsonRes.optInt("code") != 0) {
                            ToastUtil.showToast(activity, jsonRes.optString("msg"));

                        } else {
                            ToastUtil.showToast(activity, jsonRes.optString("msg"));
                            // The callback gets a two-element array of account and new password,
                            // read from the fields when the reply arrives.
                            callback.onFinish(new String[]{accountEdit.getText().toString(), newPwdEdit.getText().toString()});
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Example: the first tap with pwd1Visible false shows the text through
        // HideReturnsTransformationMethod, sets the close-eye icon and flips the flag to true; the
        // next tap masks the field again.
        if (v == this.pwd1EyeView) {

            newPwdEdit.setTypeface(Typeface.DEFAULT);
            newPwdEdit.setTransformationMethod(new PasswordTransformationMethod());

            if (pwd1Visible) {
                pwd1EyeView.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd1Visible = false;
            } else {
                pwd1EyeView.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd1Visible = true;
            }
        }

        // Works the same way for the confirm field using pwd2Visible; each flag changes only when
        // its own icon is tapped.
        if (v == this.pwd2EyeView) {

            confirmPwdEdit.setTypeface(Typeface.DEFAULT);
            confirmPwdEdit.setTransformationMethod(new PasswordTransformationMethod());

            if (pwd2Visible) {
                pwd2EyeView.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd2Visible = false;
            } else {
                pwd2EyeView.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd2Visible = true;
            }
        }
    }
}
