/*
 * Builds the account-and-password login screen on top of a BaseStackView layout. Widgets are
 * looked up by resource name. Secondary views are tagged and handed to the shared click listener,
 * while this class handles password visibility, account deletion, picking a saved account and the
 * login itself. Saved accounts from UserStorage fill a popup under the username field, and picking
 * one copies its name and password into the inputs. Login validates the input, reports advert
 * events and calls ApiClient.login. When the base class accepts the result, it notifies the
 * LoginResultListener.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.adapter.SelectItemAdapter;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import app.sdk.util.ResourceUtil;
import app.sdk.util.UserStorage;
import app.sdk.util.ToastUtil;

public class AccountLoginView extends BaseStackView {
    public EditText userName;
    public EditText password;
    private ImageView ivPwdIsShow;
    private ImageView pullImage;
    /**
     * Created once by initPopuWindow during construction. After that, selectAccount only shows or
     * dismisses it.
     */
    private PopupWindow selectPopupWindow;
    private LinearLayout userNameLayout;
    /**
     * Shared click handler from the host. It receives the tagged views below and is also passed to
     * dealLoginOrRegisterResult after login.
     */
    private View.OnClickListener listener;
    private int REQ_ONE_TAP = 4324235;
    private LoginActivity.LoginResultListener loginResultListener;

    public AccountLoginView(Activity activity, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(activity, "google_pwd_login");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        initView(activity, listener);
    }

    private void initView(Activity activity, View.OnClickListener listener) {
        userNameLayout = contentView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_account_username_layout"));
        LinearLayout fastRegister = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        userName = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_username"));
        password = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_password"));
        ivPwdIsShow = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_pwd_isshow_iv"));
        Button pwdLogin = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_pwd_confirm"));
        TextView forgetPassword = contentView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_account_forget_password"));
        pullImage = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_pwd_account_select"));
        TextView deleteAccountBt = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_delete_account"));
        LinearLayout otherLogin = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_toher_login"));

        // The tags are the only thing that tells these views apart inside the one shared listener,
        // which receives the clicked view. Reusing a tag would make two views act the same.
        fastRegister.setTag(6);
        fastRegister.setOnClickListener(listener);
        forgetPassword.setTag(4);
        forgetPassword.setOnClickListener(listener);
        otherLogin.setTag(105);
        otherLogin.setOnClickListener(listener);
        View deleteUser = contentView.findViewById(ResourceUtil.getResId(activity, "id", "ald_delete_user"));
        deleteUser.setTag(LoginActivity.OPERATE_ACCOUNT_DELETE);
        deleteUser.setOnClickListener(listener);
        // With no logged-in user in AldTempData, a plain notice asks the user to log in. Otherwise
        // a confirm dialog names the current account, and confirming sends a delete request for
        // it.
        deleteAccountBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (AldTempData.getInstance().user == null)
                {
                    TipsDialog dialog = new TipsDialog(activity, false, false);
                    dialog.setTitleText(activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "ald_tip")));
                    dialog.setActionText(activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "ald_enter")));
                    dialog.setContentText(activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "ald_pleas_login")));
                    dialog.show();
                }
                else
                {
                    // Held in a final local, so the nested callbacks work on this session object
                    // even if AldTempData later points to another one.
                    final Session session = AldTempData.getInstance().user;
                    TipsDialog tipsDialog = new TipsDialog(activity, false, true);
                    tipsDialog.setCancelText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_cancel")));
                    tipsDialog.setActionText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_enter")));
                    tipsDialog.setOnActionClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The stored timestamp must parse as a decimal int. A null value,
                            // non-digits, or anything above 2147483647 makes Integer.parseInt
                            // throw before any request is sent.
                            ApiClient.getInstance().deleteLoginUser(session.userName, session.sessionId, session.loginType, Integer.parseInt(session.timestamp), session.sign, new ApiCallBack()
                            {
                                @Override
                                public void onFinish(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String msg;
                                        // Only code 0 counts as success: the confirm dialog closes
                                        // and a success toast shows. Any other code leaves the
                                        // dialog open so the user can retry or cancel.
                                        if (jsonObject.optInt("code") == 0)
                                        {
                                            tipsDialog.dismiss();
                                            msg = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_delete_success"));
                                            ToastUtil.showToast(activity, msg);
                                            return;
                                        }

                                        // A missing or JSON-null msg becomes an empty string, and
                                        // an empty message shows no toast at all.
                                        msg = jsonObject.isNull("msg") ? "" : jsonObject.optString("msg");
                                        if (!msg.equals("")) {
                                            ToastUtil.showToast(activity, msg);
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        // A reply that is not valid JSON is only logged, so the
                                        // user sees no feedback and the dialog stays open.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    String title = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_tip"));
                    // The title and content are wrapped in HTML-style tags. The account name is
                    // appended to the confirmation text, and the red warning goes in as the second
                    // content line.
                    String textTitle = "<b><font size='12'>" + title + "</font></b>";
                    tipsDialog.setTitleText(textTitle);
                    String content = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_sure_delete_account")) + session.userName + "<br>";
                    String ContentText = "<font  size='10'>" + content + "</font>";
                    tipsDialog.setContentText(ContentText);
                    String tips = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_user_tips"));
                    String textTips = "<font color='#F44336' size='10'>" + tips + "</font>";
                    tipsDialog.setContent1Text(textTips);
                    tipsDialog.show();
                }
            }
        });

        // The arrow next to the username opens or closes the saved-account popup.
        pullImage.setOnClickListener(v -> selectAccount(activity));
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ivPwdIsShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole input type is compared with the visible-password text type, which only
                // this listener sets. Any other value counts as masked.
                if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    ivPwdIsShow.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivPwdIsShow.setImageDrawable(activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_open_eye")));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // The visible branch uses HideReturnsTransformationMethod so the characters
                    // show plainly. The masked branch restores PasswordTransformationMethod,
                    // because changing the input type alone would not hide them again.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        // Login runs before the click is reported, so the report is sent even when validation
        // fails and accountLogin returns early.
        pwdLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                accountLogin(activity);
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity.getApplicationContext(), AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON,null);
            }
        });

        userName.addTextChangedListener(new AccountLoginView.EditChangedListener(activity));
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes any space the user types or pastes: split on " " and join the pieces, so
                // "ab cd" becomes "abcd". The earlier text never holds a space, so start stays
                // within the shorter text. The setText call fires this watcher again, and it stops
                // because no space is left.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    password.setText(sb.toString());
                    password.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The hint gets its own 14dp size through AbsoluteSizeSpan with dip set to true,
        // independent of the field's text size.
        SpannableString ss = new SpannableString(activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_input_pwd")));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        password.setHint(new SpannedString(ss));
        // Login types 1, 2 and 6 prefill the fields from the stored session in the same way. Any
        // other type leaves them empty. Case 6 falls into default, which does nothing more.
        switch (AldUserInitData.getInstance().mSession.loginType) {
            case 1:
                // The name must be set before the password, because every username change clears
                // the password field through EditChangedListener.
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            case 2:
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
                break;
            case 6:
                userName.setText(AldUserInitData.getInstance().mSession.userName);
                password.setText(AldUserInitData.getInstance().mSession.password);
            default:
                break;
        }
        // Reset to masked text after prefilling, so the first tap on the eye icon takes the show
        // branch of the toggle.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Built last, because the popup's dismiss listener swaps the pullImage icon found above.
        initPopuWindow(activity);
    }


    private void initPopuWindow(Activity context) {
        // 用户列表数据
        final ArrayList<AccountRecord> users = UserStorage.getInstance(context).getUsers();

        // 自定义布局文件
        View selectView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "google_login_select"), null);
        ListView listView = selectView.findViewById(ResourceUtil.getResId(context, "id", "gowan_login_select_list_view"));
        final SelectItemAdapter adapter = new SelectItemAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // position indexes the same list the adapter was given, so the tapped row maps
                // straight to its record.
                AccountRecord session = users.get(position);
                String userName = session.getUserName();
                String password = session.getUserPassword();
                // Name first, then password, because setting the name clears the password through
                // the username watcher.
                AccountLoginView.this.userName.setText(userName);
                AccountLoginView.this.password.setText(password);
                selectPopupWindow.dismiss();
            }
        });

        // Sized to its content, and the true flag makes it focusable. The background drawable is
        // set right after.
        selectPopupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getResId(context, "drawable", "google_1login_select_bg")));
        // Restores the pull-down arrow however the popup is dismissed, including when an account
        // is picked.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pullImage.setImageResource(ResourceUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }


    /**
     * Toggles the popup and swaps the arrow icon to match. It does nothing if the popup was never
     * created.
     */
    public void selectAccount(Context context) {
        if (selectPopupWindow != null) {
            if (selectPopupWindow.isShowing()) {
                pullImage.setImageResource(ResourceUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
                selectPopupWindow.dismiss();
            } else {
                pullImage.setImageResource(ResourceUtil.getResId(context, "drawable", "ald_center_personal_pullup_icon"));
                selectPopupWindow.showAsDropDown(userNameLayout);
            }
        }
    }

    /**
     * The progress dialog appears before validation, so it must be dismissed on the failure path
     * as well as when the reply arrives.
     */
    private void accountLogin(Activity mActivity) {
        final Dialog dialog = DialogHelper.showProgress(mActivity, mActivity.getResources().getString(ResourceUtil.getResId(mActivity, "string", "ald_request")), false);

        boolean b = userNameAndPasswordValidation(2, mActivity, this.userName.getText().toString(), this.password.getText().toString());
        if (!b) {
            dialog.dismiss();
            return;
        }

        MainModule.getInstance().getDataReportModule().notifyAdvertReport(mActivity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN,null);
        // The callback reads both fields again instead of reusing the values sent, so
        // dealLoginOrRegisterResult sees whatever the fields hold when the reply arrives.
        ApiClient.getInstance().login(this.userName.getText().toString(), this.password.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                dialog.dismiss();
                if (dealLoginOrRegisterResult(1, true, AccountLoginView.this.userName.getText().toString(), AccountLoginView.this.password.getText().toString(), result, listener)) {
                    // The host is told of success only when dealLoginOrRegisterResult returns
                    // true.
                    loginResultListener.success();
                }
            }
        });
    }

    /**
     * 用户输入框
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private Activity mActivity;

        EditChangedListener(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same space stripping as the password watcher. Here setText also triggers
            // afterTextChanged, which clears the password.
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length; i++) {
                    sb.append(str[i]);
                }
                userName.setText(sb.toString());
                userName.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every username change clears the password, including the space stripping above and
            // programmatic setText calls. So any code that fills both fields must set the name
            // first.
            AccountLoginView.this.password.setText("");
            if (ApiSpace.getInstance().initResultInfo == null) {
                return;
            }
        }
    }

    /**
     * Overrides the base hook but does nothing; this view does not react to activity results.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
