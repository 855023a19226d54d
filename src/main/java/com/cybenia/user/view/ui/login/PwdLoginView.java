/*
 * Builds the username/password login screen on BaseLoginView's rootView, wiring every control once
 * from the constructor. Two text watchers strip spaces as text is typed. The username watcher also
 * clears the password field, so any code that fills both fields has to set the username first. A
 * PopupWindow of stored accounts, built during init and opened by the arrow icon, fills both
 * fields when an entry is picked. The login button validates the fields, calls ApiClient.loginAuto
 * and, when submitLogin accepts the reply, notifies the LoginResultListener given to the
 * constructor.
 */
package com.cybenia.user.view.ui.login;

import sdk.advert.report.AdvertReporter;
import app.sdk.util.ConfigReader;
import app.sdk.util.MaskTransformation;
import app.sdk.util.ResourceUtil;
import app.sdk.util.UserStorage;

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
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.ApiSpace;
import com.cybenia.user.GameProject;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.SessionManager;
import com.cybenia.user.account.AccountAdapter;
import com.cybenia.user.view.activity.LoginActivity;

import java.util.ArrayList;
import com.cybenia.common.util.ui.DialogUtils;

/**
 *账号登录 页面
 */
public class PwdLoginView extends BaseLoginView {
    //输入框
    public EditText usernameInput, passwordInput;

    //密码可见框
    private ImageView showPasswordIcon;

    //账号列表下拉小箭头,账号列表布局，账号列表选择框
    private ImageView selectArrow;
    private LinearLayout usernameLayout;
    /**
     * Created once by showAccountPopup during init; togglePopup does nothing while it is still
     * null.
     */
    private PopupWindow accountPopup;

    /**
     * Shared handler for the tagged views below, also passed on to submitLogin when a login reply
     * arrives.
     */
    private View.OnClickListener clickListener;
    private LoginActivity.LoginResultListener loginCallback;

    public PwdLoginView(Activity activity, View.OnClickListener clickListener, LoginActivity.LoginResultListener loginCallback) {
        super(activity, "ald_pwd_login");
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;

        initViews(activity, clickListener);
    }

    private void initViews(Activity activity, View.OnClickListener clickListener){
        // Ids are resolved by name at runtime through ResourceUtil, so a renamed layout id is not
        // caught by the compiler.
        usernameLayout = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_account_username_layout"));
        LinearLayout btnFastRegister = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_fast_register"));
        //账号
        usernameInput = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_username"));
        //密码
        passwordInput = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_account_password"));
        showPasswordIcon = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_pwd_isshow_iv"));
        //登录按钮
        Button confirmButton = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_pwd_confirm"));
        //忘记密码
        TextView forgetPassword = rootView.findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_account_forget_password"));
        selectArrow = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_login_pwd_account_select"));
        TextView deleteAccountView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_delete_account"));
        LinearLayout otherLoginView = rootView.findViewById(ResourceUtil.getResId(activity, "id", "ald_toher_login"));


        //注册
        btnFastRegister.setTag(6);
        btnFastRegister.setOnClickListener(clickListener);
        //忘记密码
        forgetPassword.setTag(4);
        forgetPassword.setOnClickListener(clickListener);

        // Each view that shares clickListener carries its own integer tag, which is what lets that
        // single listener tell the tapped controls apart.
        otherLoginView.setTag(105);
        otherLoginView.setOnClickListener(clickListener);

        // Deletion gets a dedicated listener instead of the shared clickListener, so this view
        // needs no tag.
        deleteAccountView.setOnClickListener(new DeleteAccountClickListener(this, activity));

        // 下拉历史账号
        selectArrow.setOnClickListener(v -> togglePopup(activity));

        // Starts the password masked; the eye toggle below always switches the input type and the
        // transformation together.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read from the input type, not the icon, so the toggle stays
                // in step with the input type reset at the end of initViews.
                if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    showPasswordIcon.setImageDrawable(
                            activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_register_close_eye")));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setImageDrawable(
                            activity.getDrawable(ResourceUtil.getResId(activity, "drawable", "lp_open_eye")));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        //登录
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录游戏
                login(activity);
                // Reported after login returns, whether or not validation passed, while the
                // server-login event inside login is reported only for valid input.
                AdvertReporter.getInstance().report(activity.getApplicationContext(), AdvertStatusEnum.SDK_CLICK_LOGIN_BUTTON, null);
            }
        });

        //非 ddgatxm 项目时账号掩码显示
        if (!(Integer.valueOf(ConfigReader.getGameId(activity.getApplicationContext())) == GameProject.ddgatxm.getValue())) {
            // Masking applies to every game except ddgatxm; the configured game id is parsed with
            // Integer.valueOf, which throws NumberFormatException if it is not numeric.
            usernameInput.setTransformationMethod(new MaskTransformation());
        }
        // Attached before the session prefill below, so that prefill also runs through this
        // watcher.
        usernameInput.addTextChangedListener(new UsernameWatcher(activity));

        //密码输入
        passwordInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Removes every space and puts the cursor where the edit began. Example:
                        // typing a space after "ab" gives s = "ab " and start = 2; split yields
                        // ["ab"], the field becomes "ab" and the cursor returns to 2. The setText
                        // call re-enters this method, but the new text has no space, so the
                        // recursion stops there.
                        if (s.toString().contains(" ")) {
                            String[] str = s.toString().split(" ");
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < str.length; i++) {
                                stringBuffer.append(str[i]);
                            }
                            passwordInput.setText(stringBuffer.toString());
                            passwordInput.setSelection(start);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        SpannableString ss = new SpannableString(activity.getResources().getString(
                ResourceUtil.getResId(activity, "string", "ald_input_pwd")));
        // Sizes only the hint at 14 dp (the true flag means density-independent pixels) across the
        // whole string, leaving typed text at the layout's size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(new SpannedString(ss));

        //当前loginType
        switch (SessionManager.getInstance().session.loginType) {
            //游客登录一键转化
            case 1:
                // Login types 1, 2 and 6 all prefill both fields from the current session; any
                // other type leaves them empty. The username goes first because its watcher clears
                // the password field.
                usernameInput.setText(SessionManager.getInstance().session.userName);
                passwordInput.setText(SessionManager.getInstance().session.password);
                break;
            case 2:
                usernameInput.setText(SessionManager.getInstance().session.userName);
                passwordInput.setText(SessionManager.getInstance().session.password);
                break;
            //账号登录
            case 6:
                usernameInput.setText(SessionManager.getInstance().session.userName);
                passwordInput.setText(SessionManager.getInstance().session.password);
                break;
        }
        // Reset after the prefill so the field starts masked, matching the hidden branch of the
        // eye toggle.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Only builds the popup; it is not shown until togglePopup runs.
        showAccountPopup(activity);
    }

    private void showAccountPopup(Activity activity){
        // Read once when the view is built; the adapter and the item handler share this same list,
        // so a clicked position maps straight to its record.
        final ArrayList<AccountRecord> users = UserStorage.getInstance(activity).getUsers();

        View root = LayoutInflater.from(activity).inflate(ResourceUtil.getResId(activity, "layout", "ald_login_select"), null);
        ListView accountListView = root.findViewById(ResourceUtil.getResId(activity, "id", "gowan_login_select_list_view"));
        AccountAdapter adapter = new AccountAdapter(activity, users);
        accountListView.setAdapter(adapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccountRecord user = users.get(position);
                String name = user.getUserName();
                String password = user.getPassword();

                // Username before password, because the username watcher empties the password on
                // every change.
                usernameInput.setText(name);
                passwordInput.setText(password);

                accountPopup.dismiss();
            }
        });

        // The true flag makes the popup focusable, and with a background drawable set, a touch
        // outside it dismisses it.
        accountPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil.getResId(activity, "drawable", "gowan_login_select_bg")));
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, whether from an item pick, an outside touch or togglePopup,
                // resets the arrow to its pull-down icon.
                selectArrow.setImageResource(ResourceUtil.getResId(activity, "drawable", "ald_center_personal_pulldown_icon"));
            }
        });
    }

    /** 登陆验证 */
    private void login(Activity activity) {
        //判断Dialog显示
        Dialog loadingDialog = DialogUtils.createLoadingDialog(activity, activity.getResources().getString(
                ResourceUtil.getResId(activity, "string", "ald_request")), false);
        //判断 输入是否为空
        if (!validateAccount(2, activity, usernameInput.getText().toString(), passwordInput.getText().toString())){
            // The loading dialog is created before validation, so it has to be dismissed here when
            // the input is rejected.
            loadingDialog.dismiss();
            return;
        }
        // Reached only once the fields pass validation.
        AdvertReporter.getInstance().report(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        //登录api
        ApiClient.getInstance().loginAuto(usernameInput.getText().toString(), passwordInput.getText().toString(), new ApiCallBack() {
            @Override
            public void onFinish(String data) {
                // Dismissed for every reply before the result is examined.
                loadingDialog.dismiss();
                // The field texts are read again when the reply arrives rather than reusing the
                // values sent; onLoginSuccess runs only when submitLogin returns true.
                if(submitLogin(1, true, usernameInput.getText().toString(), passwordInput.getText().toString(), data, clickListener)) {
                    loginCallback.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Toggles between showing the popup under usernameLayout with the pull-up icon and dismissing
     * it with the pull-down icon, which the dismiss listener then sets again.
     */
    public void togglePopup(Context context) {
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                selectArrow.setImageResource(ResourceUtil.getResId(context, "drawable", "ald_center_personal_pulldown_icon"));
                accountPopup.dismiss();
            } else {
                selectArrow.setImageResource(ResourceUtil.getResId(context, "drawable", "ald_center_personal_pullup_icon"));
                accountPopup.showAsDropDown(usernameLayout);
            }
        }
    }

    //账号输入监听
    class UsernameWatcher implements TextWatcher {
        public UsernameWatcher(Activity activity) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same space removal as the password watcher; the inner setText also passes through
            // afterTextChanged and so clears the password again.
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < str.length; i++) {
                    stringBuffer.append(str[i]);

                }
                usernameInput.setText(stringBuffer.toString());
                usernameInput.setSelection(start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change to the username, including one made by setText from the session, the
            // popup or the space stripping, empties the password field.
            passwordInput.setText("");
            if (ApiSpace.getInstance().initResultInfo == null){
                return;
            }
        }
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
