/*
 * Builds the quick-registration screen. It fills the account and password fields with generated
 * values, strips spaces as the user types, and wires the existing-account, other-login, privacy
 * and register controls. register checks the privacy box and the account, shows a progress dialog,
 * sends the credentials and passes the reply to submitLogin. After a successful login it saves a
 * screenshot of the window, which shows the filled-in credentials, to the gallery when storage
 * permission is granted, then notifies the result listener. Page views and register clicks are
 * sent to the advert reporter.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.AccountUtils;
import app.sdk.util.MaskTransformation;
import app.sdk.util.PermissionChecker;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import sdk.advert.report.AdvertReporter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import com.cybenia.common.util.ui.DialogUtils;

public class RegisterView extends BaseLoginView {

    /**
     * The caller's listener tells controls apart by their integer tags.
     */
    private View.OnClickListener clickListener;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private CheckBox privacyCheckBox;
    private LoginActivity.LoginResultListener loginCallback;
    /**
     * saveScreenshot resets this to false at its start; register reads it right after that call to
     * decide whether to show the saved toast.
     */
    private boolean screenshotSaved;

    public RegisterView(Activity context, View.OnClickListener clickListener, LoginActivity.LoginResultListener loginCallback) {
        super(context, "ald_register");
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;
        bindViews(context);
        // Reports the login page impression once for each constructed view.
        AdvertReporter.getInstance().report(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE, null);
    }

    private void bindViews(Context context) {
        LinearLayout existingAccount = (LinearLayout) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_existing_account"));
        // Tags read by the click listener: 5 for existing account, 105 for other login and 10 for
        // register.
        existingAccount.setTag(5);
        existingAccount.setOnClickListener(clickListener);

        LinearLayout otherLogin = (LinearLayout) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_other_login"));
        otherLogin.setTag(105);
        otherLogin.setOnClickListener(clickListener);

        privacyCheckBox = rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));

        TextView privacy_policy = rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy"));
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
            }
        });

        usernameEdit = rootView.findViewById(ResourceUtil
                .getResId(context, "id", "ald_login_account_username"));
        // A transformation method changes only the displayed text; getText still returns the real
        // account.
        usernameEdit.setTransformationMethod(new MaskTransformation());

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Removes every space by splitting on spaces and joining the parts, so "ab c"
                // becomes "abc". The setText call fires this watcher again, and the loop stops
                // once no space remains.
                if (s.toString().contains(" ")) {
                    FLogger.d("userName:" + s);
                    //去掉空格
                    String[] str = s.toString().split(" ");
                    StringBuffer str2 = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        str2.append(str[i]);
                    }
                    //重新设置值
                    usernameEdit.setText(str2.toString());
                    // Puts the cursor back where the edit began; for example, a space typed at
                    // index 3 of "abc" leaves "abc" with the cursor at 3.
                    usernameEdit.setSelection(start);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEdit = rootView.findViewById(ResourceUtil
                .getResId(context, "id", "ald_register_account_password"));

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The same space stripping as the username field, applied to the password.
                if (s.toString().contains(" ")) {
                    //去掉空格
                    String[] str = s.toString().split(" ");
                    StringBuffer str2 = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        str2.append(str[i]);
                    }
                    //重新设置值
                    passwordEdit.setText(str2.toString());
                    passwordEdit.setSelection(start);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // The generated values are set after the watchers are attached, so they also go through
        // space stripping.
        String account = AccountUtils.generateAccount();
        usernameEdit.setText(account);
        String password = AccountUtils.generatePassword();
        passwordEdit.setText(password);
        Button registerButton = rootView.findViewById(ResourceUtil
                .getResId(context, "id", "ald_register_account_register"));
        registerButton.setTag(10);
        // Reports the click first, then forwards the same button so the listener sees tag 10.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                clickListener.onClick(view);
            }
        });
    }


    /**
     * Does nothing but show a toast unless the privacy box is checked; otherwise it validates the
     * account in mode 1 and, if the account is valid, sends a login with these credentials.
     */
    public void register(Activity context) {
        if (!privacyCheckBox.isChecked()) {
            // The toast text is the two string resources joined with no separator.
            String str1 = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"));
            String str2 = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
            String str3 = str1 + str2;
            ToastUtil.showToast(context.getApplicationContext(), str3);
            return;
        }
        // On false the method ends without a dialog or a request.
        if (validateAccount(1, context, usernameEdit.getText().toString(), passwordEdit.getText().toString())) {
            // The dialog text comes from the SDK's application context; the reply callback
            // dismisses the dialog before anything else.
            Dialog dialog = DialogUtils.createDialog(context, GameSdkImpl.getInstance().mApplicationContext.getResources().
                    getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
            dialog.show();
            AdvertReporter.getInstance().report(context.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
            // The callback reads both fields again instead of reusing the values that were sent.
            ApiClient.getInstance().loginByAccount(usernameEdit.getText().toString(), passwordEdit.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String response) {
                    dialog.dismiss();
                    // A true verdict leads to the screenshot step and onLoginSuccess; false
                    // reports onLoginFailure(1), while the auto-login callbacks use 0.
                    if (submitLogin(1, true, usernameEdit.getText().toString(), passwordEdit.getText().toString(), response, clickListener)) {
                        // A screenshot is tried only with storage permission; without it a toast
                        // says permission is missing, and success is still reported.
                        if (PermissionChecker.hasStoragePermission(context)) {
                            saveScreenshot(context);
                            // Toasts go through runOnUiThread because this may run off the main
                            // thread; the saved toast appears only when screenshotSaved became
                            // true.
                            if (screenshotSaved) context.runOnUiThread(() -> Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources().
                                    getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_account_pwd_success_save_album")), Toast.LENGTH_LONG).show());

                        } else {
                            context.runOnUiThread(() -> Toast.makeText(context, GameSdkImpl.getInstance().mApplicationContext.getResources().
                                    getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_storage_permissions_missing")), Toast.LENGTH_LONG).show());

                        }
                        // Reached whatever the screenshot outcome, so a failed save never blocks
                        // login success.
                        loginCallback.onLoginSuccess();
                    } else {
                        //注册失败
                        loginCallback.onLoginFailure(1);

                    }
                }
            });
        }

    }

    /**
     * Copies the window's decor view from its drawing cache and writes it as a PNG to the public
     * DCIM area: through MediaStore on Android 11 and above, and as a direct file below that.
     * Every early return leaves screenshotSaved false.
     */
    public void saveScreenshot(Activity context) {
        screenshotSaved = false;
        //获取屏幕
        View decorView = context.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache());
        if (bmp == null) {
            return;
        }
        // A random UUID gives each screenshot its own name, so repeated registrations do not
        // collide.
        String bmpName = UUID.randomUUID().toString().trim();
        OutputStream fos = null;
        String scanPath = null;
        FLogger.d("保存截屏！");
        // On API 30 (R) and above a MediaStore row is inserted under DCIM/Camera; the system
        // places the file, so no scan path is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, bmpName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri != null) {
                // If opening the stream fails, fos stays null and the null check below ends the
                // method.
                try {
                    FLogger.d("保存路径为=" + insertUri);
                    fos = resolver.openOutputStream(insertUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        } else {
            // Below R the file goes straight to DCIM/<uuid>.png, and any file with the same name
            // is deleted first.
            String picStorePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            String path = picStorePath + "/" + bmpName + ".png";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            try {
                FLogger.d("保存路径为=" + path);
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Only this branch sets scanPath, so only directly written files are passed to the
            // media scanner.
            scanPath = path;
        }

        // A failed open in either branch leaves fos null, and the method ends with nothing saved.
        if (fos == null) return;

        boolean saved = false;
        try {
            // PNG is lossless, so the quality value 100 does not change the output.
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        } finally {
            // The stream is closed in every outcome; a failed close also counts as a failed save,
            // because the file may be incomplete.
            try {
                fos.close();
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            }
        }
        // Set only after the stream is closed, since register reads it as soon as this method
        // returns.
        screenshotSaved = saved;
        // Scanning makes a directly written file show in the gallery; the MediaStore branch does
        // not need it.
        if (saved && scanPath != null) {
            //对媒体文件进行更新，刷新相册
            MediaScannerConnection.scanFile(context, new String[]{scanPath}, null, null);
        }
    }
}
