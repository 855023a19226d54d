/*
 * Quick-registration screen: it pre-fills a generated account and password and strips spaces from
 * both fields as they change. On register it requires the privacy checkbox and a valid account,
 * then sends the credentials through ApiClient.loginByAccount. A reply that handleLogin accepts as
 * login type 1 triggers a screenshot of the window into the gallery when storage permission is
 * held, then onSuccess. A rejected reply gives onFailure(1). AdvertManager is notified when the
 * page opens, when register is clicked and when the request goes out.
 */
package com.cybenia.user.view.ui.forgetpwd;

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

import com.cybenia.api.ApiClient;
import com.cybenia.api.ApiCallBack;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import app.sdk.advert.AdvertManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;
import app.sdk.util.AccountUtils;
import app.sdk.util.MaskTransformation;
import app.sdk.util.PermissionChecker;

public class RegisterPanel extends LoginPanel {
    private CheckBox privacyCheckBox;
    private EditText accountEdit;
    private EditText passwordEdit;
    private View.OnClickListener clickListener;
    private LoginActivity.LoginResultListener loginCallback;
    /**
     * Result of the last saveScreenshot call: reset to false at its start, true only if PNG
     * compression succeeds and the stream then flushes and closes without error.
     */
    private boolean screenshotSaved;

    /**
     * Views and listeners are wired before AdvertManager hears that the login page opened.
     */
    public RegisterPanel(final Activity context, View.OnClickListener onClickListener, LoginActivity.LoginResultListener listener) {
        super(context, "ald_register");
        clickListener = onClickListener;
        loginCallback = listener;
        initViews(context);
        AdvertManager.getInstance().notifyStatus(context.getApplicationContext(), AdvertStatusEnum.SDK_LOGIN_PAGE
                , null);
    }

    private void initViews(final Context context) {
        LinearLayout res = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_existing_account"));
        // Tag 5 here and tag 105 below are the values the shared click listener receives from
        // these two rows.
        res.setTag(5);
        res.setOnClickListener(clickListener);
        LinearLayout thirdPartyLinkView = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_other_login"));
        thirdPartyLinkView.setTag(105);
        thirdPartyLinkView.setOnClickListener(clickListener);
        privacyCheckBox = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_privacy_policy_checkbox"));

        TextView privacyLink = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_privacy_policy"));
        // The privacy link opens PrivacyPolicyActivity directly instead of going through the
        // shared click listener.
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PrivacyPolicyActivity.class);
                context.startActivity(intent);
            }
        });
        accountEdit = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_login_account_username"));
        // A transformation method only changes how the text is displayed; getText still returns
        // the account as typed.
        accountEdit.setTransformationMethod(new MaskTransformation());
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space as soon as one appears: splitting on single spaces and
                // joining the pieces drops them, so "ab c d" becomes "abcd" and "ab " becomes
                // "ab".
                if (s.toString().contains(" ")){
                    FLogger.d("userName:"+s);
                    String[] tmp = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for(int i=0;i<tmp.length;i++){
                        sb.append(tmp[i]);
                    }
                    // setText calls this watcher again, but the new text holds no space, so the
                    // nested call stops at the contains check.
                    accountEdit.setText(sb.toString());
                    // Puts the cursor where the edit started; typing a space after "abc" gives
                    // start 3, so the cursor returns to the end of "abc".
                    accountEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_register_account_password"));
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping and cursor placement as the account field, without the log
                // line.
                if (s.toString().contains(" ")){
                    String[] tmp = s.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for(int i=0;i<tmp.length;i++){
                        sb.append(tmp[i]);
                    }
                    passwordEdit.setText(sb.toString());
                    passwordEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watchers are attached before these setText calls, so any spaces in the generated
        // values are stripped as well.
        String accountSaved = AccountUtils.generateAccount();
        accountEdit.setText(accountSaved);
        String passwordSaved = AccountUtils.generatePassword();
        passwordEdit.setText(passwordSaved);

        Button registerButton = rootView.findViewById(ResourceUtil.getResId(context, "id",
                "ald_register_account_register"));
        // The shared listener receives the button itself, carrying tag 10, as the clicked view.
        registerButton.setTag(10);
        registerButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The advert status for the register click is sent first; the shared listener then
                // handles the click.
                AdvertManager.getInstance().notifyStatus(
                        AdvertStatusEnum.SDK_CLICK_REGISTER_BUTTON, null);
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Entry point for the register action; nothing is sent unless the privacy box is checked and
     * validateAccount, run as login type 1, accepts the fields.
     */
    public void register(final Activity finalActivity) {
        if (!privacyCheckBox.isChecked()) {
            // The toast text is the please-check string followed directly by the privacy-policy
            // string, with no separator.
            String tmp = finalActivity.getResources().getString(
                    ResourceUtil.getResId(finalActivity.getApplicationContext(), "string", "lp_pleas_check"))
                    + finalActivity.getResources().getString(
                    ResourceUtil.getResId(finalActivity.getApplicationContext(), "string", "lp_privacy_policy"));
            ToastUtil.showToast(finalActivity.getApplicationContext(), tmp);
            return;
        }
        // 进行注册
        if (super.validateAccount(1, finalActivity,
                accountEdit.getText().toString(),
                passwordEdit.getText().toString())) {
            // The dialog is shown before the request and dismissed first in onFinish, whatever the
            // reply.
            final Dialog loadingDialog = DialogUtils.showLoadingDialog(
                    finalActivity,
                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                            ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_account_registration")),
                    false
            );
            loadingDialog.show();
            AdvertManager.getInstance().notifyStatus(
                    finalActivity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
            ApiClient.getInstance().loginByAccount(accountEdit.getText().toString(), passwordEdit.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    loadingDialog.dismiss();
                    // handleLogin receives the field values as they are at reply time, with
                    // savePassword true.
                    boolean success = handleLogin(1, true, accountEdit.getText().toString(),
                            passwordEdit.getText().toString(), result, clickListener);
                    if (success) {
                        // Without storage permission only a missing-permission toast is shown;
                        // registration still counts as success.
                        if (PermissionChecker.hasStoragePermission(finalActivity)) {
                            saveScreenshot(finalActivity);
                            // The saved toast appears only if saveScreenshot set screenshotSaved;
                            // runOnUiThread runs it at once on the UI thread and posts it from any
                            // other thread.
                            if (screenshotSaved) finalActivity.runOnUiThread(() -> Toast.makeText(
                                    finalActivity,
                                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                                            ResourceUtil.getResId(
                                                    GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_account_pwd_success_save_album")
                                    ),
                                    Toast.LENGTH_LONG
                            ).show());
                        } else {
                            finalActivity.runOnUiThread(() -> Toast.makeText(
                                    finalActivity,
                                    GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                                            ResourceUtil.getResId(
                                                    GameSdkImpl.getInstance().mApplicationContext, "string", "ald_storage_permissions_missing")
                                    ),
                                    Toast.LENGTH_LONG
                            ).show());
                        }
                        // onSuccess follows whether or not the screenshot was saved.
                        loginCallback.onSuccess();
                    } else {
                        // This failure reports code 1, where the auto-login callbacks use 0.
                        loginCallback.onFailure(1);
                    }
                }
            });
        }
    }

    /**
     * 保存截屏至相册
     */
    public void saveScreenshot(Activity activity) {
        // Reset first so that every early return leaves the flag false.
        screenshotSaved = false;
        View dView = activity.getWindow().getDecorView();
        // The decor view's drawing cache holds the window as currently drawn; createBitmap makes
        // an immutable bitmap from it to be written out.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dView.getDrawingCache());
        if (bitmap == null) {
            return;
        }
        // A random UUID names the image, so each save creates a new entry.
        String picUUID = UUID.randomUUID().toString().trim();
        OutputStream os = null;
        String scanPath = null;
        FLogger.d("保存截屏！");
        // From API level 30 (R) the image is inserted as a MediaStore row under DCIM/Camera and
        // written through the returned URI; older versions write a file directly into the public
        // DCIM folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            // The display name carries no extension; the MIME type below declares the content as
            // PNG.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, picUUID);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try {
                    FLogger.d("保存路径为=" + uri);
                    os = contentResolver.openOutputStream(uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // No row was created, so nothing is written and the flag stays false.
                return;
            }
        } else {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            String filePath = path + "/" + picUUID + ".png";
            File file = new File(filePath);
            // Any existing file with the same name is deleted before writing.
            if (file.exists()) {
                file.delete();
            }
            try {
                FLogger.d("保存路径为=" + filePath);
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Only the direct-file branch sets a scan path; the MediaStore insert already creates
            // the gallery entry.
            scanPath = filePath;
        }
        // Opening the stream can fail in either branch; without a stream nothing is written and
        // the flag stays false.
        if (os == null) {
            return;
        }
        // PNG is lossless, so the quality of 100 has no effect; the flag records whether compress
        // wrote the image.
        screenshotSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (os != null) {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                // A failing flush or close marks the save as failed even though compress reported
                // success.
                screenshotSaved = false;
                e.printStackTrace();
            }
        }
        if (scanPath != null) {
            // The media scanner indexes the new file so the gallery can list it; no callback is
            // passed, so the scan result is not awaited.
            MediaScannerConnection.scanFile(activity, new String[]{scanPath}, null, null);
        }
    }
}
