/*
 * Drives a three-step password reset screen inside one layout: the user enters an email, then a
 * code sent to it, then a new password twice. Each step lives in a ViewStub that is inflated on
 * first use and afterwards only shown or hidden, so the email and code fields stay readable by
 * later steps. Steps one and two advance on their own buttons. The back arrow of step one, the
 * get-code link and the final confirm button instead forward to the listener given to the
 * constructor, tagged 11, 12 and 25. waitCode and updatePwd are public for that caller, and
 * sendEmailSuccess links waitCode to the step-two confirm check.
 */
package com.cybenia.user.view.ui.loginview;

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
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.distribute.IResultInfoCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

/**
 * 忘记密码
 */
public class ForgetPasswordView extends BaseStackView implements View.OnClickListener {


    Activity mActivity;

    /**
     * Stubs for the three steps. A stub whose getParent() is non-null has not been inflated yet,
     * because inflating replaces the stub in its parent. After inflation, setVisibility on the
     * stub is passed to the inflated layout, which is how the steps are shown and hidden.
     */
    ViewStub forgetView1Account;
    ViewStub forgetView2Verity;
    ViewStub forgetView3Update;


    private EditText view1EmaliEdt;
    private EditText view2CodeEdt;
    private TextView view2getCode;
    private EditText edtPwd1View3;
    private EditText edtPwd2View3;
    private View.OnClickListener listener;
    /**
     * Set only by waitCode when the server answers with code 0, and cleared at the start of every
     * waitCode reply. Step two refuses to verify while it is false.
     */
    private boolean sendEmailSuccess = false;

    private ImageView ivPwd1Show;
    private ImageView ivPwd2Show;

    /**
     * True while the matching password field shows plain text. Both start false, so the first tap
     * on an eye icon reveals the text.
     */
    private boolean isPwdEdt1Show;
    private boolean isPwdEdt2Show;

    /**
     * The layout google_forget_main is handed to the base class, which provides contentView. The
     * stubs are looked up in it and step one is inflated at once, so view1EmaliEdt is set before
     * any other method runs.
     */
    public ForgetPasswordView(Activity activity, View.OnClickListener listener) {
        super(activity, "google_forget_main");
        mActivity = activity;
        this.listener = listener;
        initChildView(activity, listener);
    }

    private void initChildView(final Activity context, View.OnClickListener listener) {
        forgetView1Account = contentView.findViewById(ResourceUtil.getResId(context, "id", "google_forget_1_account"));
        forgetView2Verity = contentView.findViewById(ResourceUtil.getResId(context, "id", "google_forget_2_verity"));
        forgetView3Update = contentView.findViewById(ResourceUtil.getResId(context, "id", "google_forget_3_updatepwd"));
        view1Inflate();
    }

    /**
     * Returns the screen to step one. Since the constructor has already inflated step one,
     * view1Inflate here only shows it and clears the email. Steps two and three are hidden only if
     * already inflated (getParent() null); a stub never inflated stays as it is until that step is
     * reached.
     */
    public void resetView() {

        view1Inflate();
        if (forgetView2Verity.getParent() == null) {
            forgetView2Verity.setVisibility(View.GONE);
        }
        if (forgetView3Update.getParent() == null) {
            forgetView3Update.setVisibility(View.GONE);
        }
    }

    /**
     * 第一步：输入邮箱
     */
    private void view1Inflate() {
        // Guard needed because ViewStub.inflate() throws once the stub has left its parent. The
        // first call inflates and wires the views, and later calls take the else branch.
        if (forgetView1Account.getParent() != null) {

            forgetView1Account.inflate();
            view1EmaliEdt = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_1_account_edt"));

            ImageView ald_forget_1_account_back = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_back"));
            ald_forget_1_account_back.setOnClickListener(listener);
            // Tag 11 lets the shared listener tell this back arrow apart from the other clicks it
            // receives.
            ald_forget_1_account_back.setTag(11);

            TextView customerServiceBtn = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_fb_customer_service"));
            customerServiceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开客服
                    AldUserSDK.getInstance().mFaceBook.fansHome(mActivity, InitResultInfo.getInstance().shareFansUrl, new IResultInfoCallBack() {
                        @Override
                        public void onResult(ResultInfo result) {
                        }
                    });
                }
            });

            Button view1sendEmailBtn = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_account_btn"));

            view1sendEmailBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // emailValidation comes from the base class; on failure the user stays
                            // on step one.
                            if (!emailValidation(mActivity, view1EmaliEdt.getText().toString())) {
                                return;
                            }
                            // Step two is inflated or re-shown before step one is hidden. No email
                            // is sent here; that waits for the get-code click.
                            view2Inflate();
                            forgetView1Account.setVisibility(View.GONE);
                        }
                    }
            );
        } else {
            forgetView1Account.setVisibility(View.VISIBLE);
            view1EmaliEdt.setText("");
        }
    }

    private void view2Inflate() {


        if (forgetView2Verity.getParent() != null) {

            forgetView2Verity.inflate();
            LinearLayout linearLayout = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_pwd_head2"));

            ImageView ald_forget_2_verity_back = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_back2"));
            // Going back from step two only swaps visibility, so the email typed earlier is kept.
            ald_forget_2_verity_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetView1Account.setVisibility(View.VISIBLE);
                    forgetView2Verity.setVisibility(View.GONE);
                }
            });


            Button view2confirmCodeBtn = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_2_verity_confirm"));
            view2getCode = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_2_get_code"));
            view2CodeEdt = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_2_verity_code_edt"));

            view2getCode.setOnClickListener(listener);
            // The get-code click goes to the outer listener under tag 12. waitCode needs
            // view2getCode, which is set just above, so it must not run before step two is
            // inflated.
            view2getCode.setTag(12);


            view2confirmCodeBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Checks run in order: an empty code is rejected first, then a code
                            // entered before any successful send, such as one typed after a failed
                            // waitCode reply.
                            if (TextUtils.isEmpty(view2CodeEdt.getText().toString())) {
                                String tips = mActivity.getResources().getString(ResourceUtil.getResId(mActivity, "string", "ald_code_not_null_and_try"));
                                ToastUtil.showToast(mActivity, tips);
                                return;
                            }

                            if (!sendEmailSuccess) {
                                String tips = mActivity.getResources().getString(ResourceUtil.getResId(mActivity, "string", "ald_get_code"));
                                ToastUtil.showToast(mActivity, tips);
                                return;
                            }

                            verifyCode(mActivity,
                                    new ApiCallBack() {
                                        @Override
                                        public void onFinish(String result) {
                                            // An empty reply is dropped without a message. A
                                            // non-zero code shows the server msg and keeps the
                                            // user on step two.
                                            if (!TextUtils.isEmpty(result)) {
                                                try {
                                                    JSONObject resultJson = new JSONObject(result);
                                                    int code = resultJson.optInt("code");
                                                    if (code != 0) {
                                                        ToastUtil.showToast(mActivity, String.valueOf(resultJson.optString("msg")));
                                                    } else {
                                                        // On code 0 the flow moves to step three, leaving
                                                        // the code field filled so updatePwd can send it
                                                        // with the new password.
                                                        view3Inflate();
                                                        forgetView2Verity.setVisibility(View.GONE);
                                                    }
                                                } catch (JSONException e) {
                                                    // A malformed reply is only logged; the user sees
                                                    // nothing.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                            );

                        }
                    }
            );
        } else {
            // Re-entry from step one clears the code field; sendEmailSuccess is not touched here
            // and keeps its last value.
            forgetView2Verity.setVisibility(View.VISIBLE);
            view2CodeEdt.setText("");
        }
    }

    private void view3Inflate() {

        // Same lazy pattern as the other steps. On later visits both password fields are cleared.
        if (forgetView3Update.getParent() != null) {
            forgetView3Update.inflate();
            LinearLayout linearLayout = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_pwd_head3"));


            ImageView goBack = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_back3"));
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forgetView2Verity.setVisibility(View.VISIBLE);
                    forgetView3Update.setVisibility(View.GONE);
                }
            });

            Button view3confirmCodeBtn = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_confirm_btn"));


            edtPwd1View3 = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1"));
            edtPwd2View3 = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2"));
            ivPwd1Show = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd1_isshow_iv"));
            ivPwd2Show = contentView.findViewById(ResourceUtil.getResId(mActivity, "id", "ald_forget_3_updatepwd_pwd2_isshow_iv"));
            // The eye icons use this class's own onClick, not the outer listener.
            ivPwd1Show.setOnClickListener(this);
            ivPwd2Show.setOnClickListener(this);
            view3confirmCodeBtn.setOnClickListener(listener);
            // Tag 25 marks the final confirm for the outer listener; the reset itself is done by
            // updatePwd.
            view3confirmCodeBtn.setTag(25);
        } else {
            forgetView3Update.setVisibility(View.VISIBLE);
            edtPwd1View3.setText("");
            edtPwd2View3.setText("");
        }
    }

    /**
     * Sends the reset email for the address typed in step one and reports the outcome by toast.
     * Requires step two to be inflated, because a successful reply passes view2getCode to
     * dealSendCode.
     */
    public void waitCode(Activity context) {

        final Dialog dialog = DialogHelper.showProgress(context, "", false);

        ApiClient.getInstance().apiSendEmail(view1EmaliEdt.getText().toString(), ApiClient.SendEmailType.forgot_pwd, "", new ApiCallBack() {
            @Override
            public void onFinish(String result) {

                dialog.dismiss();
                // Cleared first, so any outcome other than a code 0 reply leaves sending marked as
                // failed.
                sendEmailSuccess = false;
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.showToast(context, context.getResources().getString(ResourceUtil.getResId(context, "string", "ald_network_error_try")));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server msg is shown for success and failure alike.
                    ToastUtil.showToast(context, jsonObject.optString("msg"));
                    // org.json's optInt returns 0 when the key is missing, so a reply without code
                    // counts as success.
                    if (jsonObject.optInt("code") == 0) {
                        dealSendCode(view2getCode);
                        sendEmailSuccess = true;
                    } else {
                        sendEmailSuccess = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, context.getResources().getString(ResourceUtil.getResId(context, "string", "ald_network_error_try")));
                }

            }
        });

    }

    /**
     * Sends the step-one email and the typed code; the caller's callback receives the raw reply.
     */
    public void verifyCode(Activity context, ApiCallBack callBack) {

        ApiClient.getInstance().verifyForgotCode(view1EmaliEdt.getText().toString(), view2CodeEdt.getText().toString(), callBack);
    }

    /**
     * Validates the new password, checks that both entries match, then asks the server to reset it
     * with the email, both passwords and the verified code. Only a code 0 reply calls callBack,
     * passing {email, new password}. Other replies show msg, or show nothing if the reply is empty
     * or malformed.
     */
    public void updatePwd(final Activity context, final ObjCallBack callBack) {

        if (!passwordValidation(context, edtPwd1View3.getText().toString())) {
            return;
        }

        if (!edtPwd1View3.getText().toString().equals(edtPwd2View3.getText().toString())) {
            // The mismatch message is read through the application context held by GameSdkImpl
            // rather than through context.
            ToastUtil.showToast(context, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(context, "string", "ald_two_passwords_do_not_correspond_please_try_again")));
            return;
        }

        final Dialog dialog = DialogHelper.showProgress(context, context.getResources().getString(ResourceUtil.getResId(context, "string", "ald_change_account")), false);
        ApiClient.getInstance().resetPassword(
                view1EmaliEdt.getText().toString(),
                edtPwd1View3.getText().toString(),
                edtPwd2View3.getText().toString(),
                view2CodeEdt.getText().toString(),
                new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {

                        // The dialog is closed before the reply is checked, so it goes away on
                        // every outcome.
                        dialog.dismiss();

                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                int code = resultJson.optInt("code");
                                if (code != 0) {
                                    ToastUtil.showToast(context, String.valueOf(resultJson.optString("msg")));
                                } else {
                                    ToastUtil.showToast(context, String.valueOf(resultJson.optString("msg")));
                                    // The values are read from the fields when the reply arrives,
                                    // not when the request was made.
                                    String[] strings = {view1EmaliEdt.getText().toString(), edtPwd1View3.getText().toString()};
                                    callBack.onFinish(strings);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Toggles plain or masked text for the password field whose eye icon was tapped. For example,
     * with isPwdEdt1Show false, a tap on ivPwd1Show shows the text with
     * HideReturnsTransformationMethod, sets the close-eye icon and flips the flag to true. The
     * next tap masks the text again and shows the open-eye icon.
     */
    @Override
    public void onClick(View view) {
        if (view == ivPwd1Show) {
            // The typeface is reset to the default on every tap, before the transformation is
            // chosen.
            edtPwd1View3.setTypeface(Typeface.DEFAULT);
            edtPwd1View3.setTransformationMethod(new PasswordTransformationMethod());
            if (isPwdEdt1Show) {
                ivPwd1Show.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                edtPwd1View3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPwdEdt1Show = false;
            } else {
                ivPwd1Show.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                edtPwd1View3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPwdEdt1Show = true;
            }
        }

        // The second field is handled the same way with its own flag, so the two fields toggle
        // independently.
        if (view == ivPwd2Show) {
            edtPwd2View3.setTypeface(Typeface.DEFAULT);
            edtPwd2View3.setTransformationMethod(new PasswordTransformationMethod());
            if (isPwdEdt2Show) {
                ivPwd2Show.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_open_eye")));
                edtPwd2View3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isPwdEdt2Show = false;
            } else {
                ivPwd2Show.setImageDrawable(mActivity.getDrawable(ResourceUtil.getResId(mActivity, "drawable", "lp_register_close_eye")));
                edtPwd2View3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isPwdEdt2Show = true;
            }
        }
    }
}
