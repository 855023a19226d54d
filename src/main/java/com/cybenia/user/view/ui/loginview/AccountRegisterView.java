/*
 * Builds the account-registration screen of the login stack and sends the registration. The
 * username and password fields are filled with generated values, and spaces are stripped from them
 * as they are typed. The footer buttons and the register button are passed to the shared click
 * listener, each told apart by its view tag. accountRegister is public and is not called from this
 * class; the register button only reports the click and passes it on. On a successful reply,
 * accountRegister captures the window with screenshot_pic when storage permission is granted, so
 * the visible name and password go to the device album, then reports to the LoginResultListener.
 * The screenshotSaved field carries the capture result from screenshot_pic to the toast that
 * follows it.
 */
package com.cybenia.user.view.ui.loginview;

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

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.MainModule;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import app.sdk.util.AccountUtils;
import app.sdk.util.MaskTransformation;
import app.sdk.util.PermissionChecker;

public class AccountRegisterView extends BaseStackView {
    private View.OnClickListener listener;
    private LoginActivity.LoginResultListener loginResultListener;

    private EditText userName;
    private EditText password;
    private CheckBox checkbox;
    /**
     * Written only by screenshot_pic: it is reset to false on entry and becomes true only when PNG
     * compression succeeds and the stream then flushes and closes without an IOException.
     * accountRegister reads it right after the call to decide whether to show the saved toast.
     */
    private boolean screenshotSaved;

    /**
     * The layout name is given to BaseStackView, which supplies contentView. initView must run
     * after super, because every view lookup goes through contentView. The login-page-shown event
     * is reported once for each construction.
     */
    public AccountRegisterView(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginResultListener) {
        super(context, "google_register");
        this.listener = listener;
        this.loginResultListener = loginResultListener;
        initView(context);

        //上报日志
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE, null);
    }

    private void initView(Context context) {

        // The same listener is set on several views, so the tag is the only thing that tells them
        // apart when a click arrives. Changing a tag value here changes which branch the shared
        // listener sees.
        LinearLayout existingAccountBt = (LinearLayout) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_existing_account"));
        existingAccountBt.setTag(5);
        existingAccountBt.setOnClickListener(listener);
        LinearLayout otherLogin = (LinearLayout) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_other_login"));
        otherLogin.setTag(105);
        otherLogin.setOnClickListener(listener);

        checkbox = (CheckBox) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));
        TextView privacyPolicyBt = (TextView) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy"));
        // Opens the policy screen as a separate activity, so this view and the checkbox state stay
        // as they are behind it.
        privacyPolicyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
            }
        });

        userName = (EditText) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_username"));
        userName.setTransformationMethod(new MaskTransformation());
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // Any space that is typed or pasted is removed by splitting on a space and joining
                // the pieces, so "ab c" becomes "abc". setText fires this watcher again, but the
                // new text has no space, so the loop stops after one extra pass. The cursor is
                // then put back at start, the offset where the change began.
                if (charSequence.toString().contains(" ")) {
                    FLogger.d("userName:" + charSequence);
                    String[] str = charSequence.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        sb.append(str[i]);
                    }
                    userName.setText(sb.toString());
                    userName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        password = (EditText) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_register_account_password"));
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // Same space stripping as the username field, without the log line.
                if (charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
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

        // The watchers are attached before the fields are pre-filled from AccountUtils, so a
        // generated value containing a space would also be stripped.
        String autoUserName = AccountUtils.generateAccount();
        userName.setText(autoUserName);
        String autoPassword = AccountUtils.generatePassword();
        password.setText(autoPassword);
        Button registerBtn = (Button) contentView.findViewById(ResourceUtil.getResId(context, "id", "ald_register_account_register"));
        registerBtn.setTag(10);
        // The register click only reports the register-button event and then forwards this view,
        // tagged 10, to the shared listener. No request is sent from here.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainModule.getInstance().getDataReportModule().notifyAdvertReport(AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                listener.onClick(v);
            }
        });
    }

    /**
     * 账号注册
     */
    public void accountRegister(final Activity context) {

        // With the box unchecked, the toast joins two string resources (the please-check prompt
        // followed by the policy name), and nothing is sent. Otherwise
        // userNameAndPasswordValidation with mode 1 decides whether the request goes out; when it
        // returns false, nothing further happens here.
        if (!checkbox.isChecked()) {
            String s = context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_pleas_check"))
                    + context.getResources().getString(ResourceUtil.getResId(context.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.showToast(context.getApplicationContext(), s);

        } else if (userNameAndPasswordValidation(1, context, userName.getText().toString(), password.getText().toString())) {

            // The dialog is dismissed first in the callback, whatever the reply, so it cannot stay
            // on screen after a failed login.
            final Dialog dialog = DialogHelper.showProgress(context,
                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")), false);
            dialog.show();
            //上报日志
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(context.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
            // The fields are read once for the request and again inside the callback. If the user
            // edits them while the request is in flight, dealLoginOrRegisterResult receives the
            // edited values, not the ones that were sent.
            ApiClient.getInstance().loginByAccount(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dialog.dismiss();
                    // 1: account/password login mode
                    boolean is_success = dealLoginOrRegisterResult(1, true, userName.getText().toString(), password.getText().toString(), result, listener);
                    // The screenshot is taken before loginResultListener.success(), while the
                    // window still shows the form with the new credentials. Without storage
                    // permission, a toast says so and success is still reported.
                    if (is_success) {
                        // As the other parts' register: the screen with the new name and password goes to the album.
                        if (PermissionChecker.hasStoragePermission(context)) {
                            screenshot_pic(context);
                            if (screenshotSaved) ToastUtil.showToast(context.getApplicationContext(), ResourceUtil.getString(context, "ald_you_account_pwd_success_save_album"));
                        } else {
                            ToastUtil.showToast(context.getApplicationContext(), ResourceUtil.getString(context, "ald_storage_permissions_missing"));
                        }
                        loginResultListener.success();
                    } else {
                        loginResultListener.failure(1);
                    }
                }
            });
        }
    }

    /**
     * Saves a PNG of the whole window to the shared DCIM area. On API 30 and above it goes through
     * MediaStore into DCIM/Camera; below that it is written as a file in DCIM. A failed step ends
     * the method without any message, and screenshotSaved stays false.
     */
    public void screenshot_pic(final Activity context){
        // Reset first, so a true value left from an earlier call cannot trigger the saved toast.
        screenshotSaved = false;
        //1.获取屏幕截图
        View dView = context.getWindow().getDecorView();
        // The decor view's drawing cache is built and turned into a Bitmap of the whole window.
        // The cache stays enabled after this method returns.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
        if (bitmap==null){
            return;
        }
        String fileSDCardPath = "";
        // A random UUID gives each save a fresh name. On API 30 and above the name goes into
        // DISPLAY_NAME without an extension, and the MIME type marks the row as PNG.
        String imageName = UUID.randomUUID().toString().trim();
        OutputStream os = null;

        FLogger.d("保存截屏！");

        //2.保持到文件
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            //保存路径为默认的DCIM/Camera目录
            fileSDCardPath = "DCIM/Camera";
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, fileSDCardPath);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // insert returns null when the provider refuses the row; the method then ends with
            // screenshotSaved still false.
            if (insertUri==null){
                return;
            }
            try {
                FLogger.d("保存路径为=" + insertUri);
                os = resolver.openOutputStream(insertUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Below API 30 the file is written directly under the public DCIM folder as
            // <uuid>.png. Any existing file with that name is deleted first.
            fileSDCardPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            fileSDCardPath += "/" + imageName + ".png";
            File file = new File(fileSDCardPath);
            if(file.exists()){
                file.delete();
            }
            try {
                FLogger.d("保存路径为=" + fileSDCardPath);
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


        // os stays null when neither branch could open a stream; returning here keeps compress
        // from being given a null stream.
        if (os == null) {
            return;
        }

        //3.将截屏文件保存到OutputStream
        screenshotSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        // An error on flush or close turns the result back to false, so a partly written image is
        // not reported as saved.
        try {
            if (os != null) {
                os.flush();
                os.close();
            }
        } catch (IOException e) {
            screenshotSaved = false;
            e.printStackTrace();
        }
        // Only a file written by path needs a scan before the gallery lists it; the MediaStore
        // insert already creates the index row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //通知系统相册更新
            MediaScannerConnection.scanFile(context,new String[]{fileSDCardPath}, null, null);
        }
    }
}
