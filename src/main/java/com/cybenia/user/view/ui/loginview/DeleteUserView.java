/*
 * Account-deletion screen: the user enters an email, asks for a code by mail, then confirms
 * deletion in two server steps. A successful code request locks the get-code button and the email
 * field and starts a 60-second countdown whose finish unlocks them. The delete button first sends
 * email and code to a check call. When that succeeds, a confirmation dialog opens, and its action
 * runs the real delete; on success the countdown stops early, the email field is cleared and the
 * click goes on to the host listener. onDestroy cancels any running countdown.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

/**
 * 注销账号
 */
public class DeleteUserView extends BaseStackView {
    private TextView getEmailCode;
    private EditText userNameEt, codeEt;
    private Button enterDeleteBt;
    private ImageView backBt;
    /**
     * Host listener shared with other screens; it receives both the back-button click and the
     * final click after a successful deletion.
     */
    private View.OnClickListener onClickListener;
    /**
     * Null until the first successful code request, and set back to null only by onDestroy.
     */
    private CountDownTimer countDownTimer;

    public DeleteUserView(Activity activity, View.OnClickListener onClickListener) {
        // The base constructor inflates the delete-account layout by name, so contentView already
        // exists when initView looks up widgets.
        super(activity, "ald_delete_account");
        this.onClickListener = onClickListener;
        initView(activity);
    }

    /**
     * Only the presence of '@' is tested: "a@" passes, "abc" fails.
     */
    private boolean isEmail(String emailString) {
        String patterns = "@";
        if (emailString.contains(patterns)) {
            return true;
        }
        return false;
    }

    private void initView(Activity activity) {
        getEmailCode = contentView.findViewById(ResourceUtil.getResId(activity.getApplicationContext(), "id", "ald_getemail_code"));
        userNameEt = contentView.findViewById(ResourceUtil.getResId(activity.getApplicationContext(), "id", "ald_account_delete"));
        codeEt = contentView.findViewById(ResourceUtil.getResId(activity.getApplicationContext(), "id", "ald_account_delete_code"));
        enterDeleteBt = contentView.findViewById(ResourceUtil.getResId(activity.getApplicationContext(), "id", "ald_account_delete_button"));
        backBt = contentView.findViewById(ResourceUtil.getResId(activity.getApplicationContext(), "id", "ald_back"));
        // The tag lets the shared host listener tell this click apart from the other views it
        // serves.
        backBt.setTag(11);
        backBt.setOnClickListener(onClickListener);
        // Email and code are read when the button is clicked, and they go to the check call with
        // no local validation.
        enterDeleteBt.setOnClickListener(v -> {
            deleteUserCheck(activity, userNameEt.getText().toString(), codeEt.getText().toString());
        });
        getEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before validation, so every exit below must dismiss
                // it, and both early returns and the network callback do.
                Dialog dialog = DialogHelper.showProgress(activity, "", false);
                String emailString = userNameEt.getText().toString();
                // getText().toString() never gives null, so this is in effect a test for an empty
                // field.
                if (TextUtils.isEmpty(emailString) && emailString.equals("")) {
                    dialog.dismiss();
                    ToastUtil.showToast(activity, activity.getResources().getString(ResourceUtil
                            .getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_email_cant_be_empty")));
                    return;
                }
                // A non-empty address without '@' ends here quietly, with no toast.
                if (!isEmail(emailString)) {
                    dialog.dismiss();
                    return;
                }
                // The callback dismisses the progress dialog first, whatever the outcome.
                ApiClient.getInstance().apiSendEmail(emailString, ApiClient.SendEmailType.delete_account, null, new ApiCallBack() {
                    @Override
                    public void onFinish(String response) {
                        dialog.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // On code 0 the button and the email field are locked, so the address
                            // cannot change while a code is pending, until the countdown finishes.
                            if (jsonObject.optInt("code") == 0) {
                                getEmailCode.setClickable(false);
                                userNameEt.setEnabled(false);

                                // org.json's optString turns a JSON null into the text "null", so
                                // the isNull check maps that case to an empty message instead.
                                String msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                                ToastUtil.showToast(activity, msg);
                                countDownTimer(activity);
                            } else {
                                String msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                                // On failure a toast appears only when the server gave a non-empty
                                // message.
                                if (!msg.equals("")) {
                                    ToastUtil.showToast(activity, msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the progress dialog has
                            // already been dismissed.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * First server step of deletion: the email and code are checked, and only code 0 leads to the
     * confirmation dialog, while any other code shows the server's message if it has one.
     */
    private void deleteUserCheck(Activity activity, String email, String captchaCode) {
        Dialog dialog = DialogHelper.showProgress(activity, "", false);
        ApiClient.getInstance().apiDeleteUserCheck(email, captchaCode, new ApiCallBack() {
            @Override
            public void onFinish(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 0) {
                        // If the decrypted text is not JSON, this throws and the catch below skips
                        // the dialog.
                        new JSONObject(ApiClient.getInstance().decryptResponseResult(response));
                        TipsDialog tipsDialog = new TipsDialog(activity, false, true);
                        tipsDialog.setCancelText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance()
                                .mApplicationContext, "string", "ald_cancel")));
                        tipsDialog.setActionText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance()
                                .mApplicationContext, "string", "ald_enter")));
                        tipsDialog.setActionTag(11);
                        tipsDialog.setOnActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The deletion sends the email and code captured at check time,
                                // not the current field contents.
                                ApiClient.getInstance().apiDeleteUser(email, captchaCode, new ApiCallBack() {
                                    @Override
                                    public void onFinish(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            if (jsonObject.optInt("code") == 0) {
                                                // The dialog is closed only on success; on failure
                                                // it stays open and the server message is toasted.
                                                tipsDialog.dismiss();

                                                String msg = activity.getResources().getString(ResourceUtil
                                                        .getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
                                                ToastUtil.showToast(activity, msg);
                                                if (countDownTimer != null) {
                                                    // Calling onFinish directly, rather than cancel,
                                                    // also resets the get-code label, makes it clickable
                                                    // again and re-enables the email field; onFinish
                                                    // then cancels the timer itself.
                                                    countDownTimer.onFinish();
                                                }
                                                userNameEt.setText("");
                                                // The clicked dialog action view is handed to the
                                                // host listener, which decides what comes next.
                                                onClickListener.onClick(v);
                                            } else {
                                                String msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                                                if (!msg.equals("")) {
                                                    ToastUtil.showToast(activity, msg);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                        String tips = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl
                                .getInstance().mApplicationContext, "string", "ald_delete_user_tips"));
                        // The tip and title strings are wrapped in font markup before being handed
                        // to the dialog.
                        String textTips = "<font color='#F44336' size='12'>  " + tips + "</font>";
                        tipsDialog.setContentText(textTips);

                        String title = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl
                                .getInstance().mApplicationContext, "string", "ald_delete_account"));
                        String textTitle = "<b><font color='#000000' size='12'>" + title + "</font></b>";
                        tipsDialog.setTitleText(textTitle);
                        tipsDialog.show();
                    } else {
                        String msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                        if (!msg.equals("")) {
                            ToastUtil.showToast(activity, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, and each tick shows the wait prefix, the whole
     * seconds left and the seconds suffix; for example, 45300 ms left gives 45300 / 1000 = 45.
     */
    private void countDownTimer(Activity activity) {
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            public void onTick(long millisUntilFinished) {
                // The views are null-checked because the timer can still tick while the screen is
                // being torn down.
                if (getEmailCode != null) {
                    String text = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl
                            .getInstance().mApplicationContext, "string", "ald_wait")) +
                            String.valueOf(millisUntilFinished / 1000) + activity.getResources().getString(ResourceUtil
                            .getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_time_s"));
                    getEmailCode.setText(text);
                }
            }

            @Override
            public void onFinish() {
                if (getEmailCode != null) {
                    getEmailCode.setText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl
                            .getInstance().mApplicationContext, "string", "ald_get_code")));
                    getEmailCode.setClickable(true);
                }
                if (userNameEt != null) {
                    userNameEt.setEnabled(true);
                }
                if (countDownTimer != null) {
                    // Cancelling here stops the ticks when onFinish is called early from the
                    // delete-success path; after a normal finish it has no effect.
                    countDownTimer.cancel();
                }
            }
        };

        // A new timer is made only after a successful send, and the button is unclickable by then,
        // so a second timer cannot be started while one runs.
        countDownTimer.start();
    }

    /**
     * Cancels the countdown and drops the reference, so later callbacks cannot touch the views of
     * a screen that is gone.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
