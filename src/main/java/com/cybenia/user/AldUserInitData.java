/*
 * Holds the process-wide user session and the SDK's cached init result, and shows the init notice
 * dialog built from that result. A single shared instance is reached through getInstance, so
 * mSession and initResult are shared by every caller. autoLoadUser fills the session from stored
 * preferences, and getInitData parses the cached init data. On the first successful parse,
 * getInitData hands the notice to showInitNotice, which picks an image dialog or a text dialog and
 * routes the confirm tap to a browser or the in-app web page.
 */
package com.cybenia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cybenia.common.model.InitNotice;
import com.cybenia.common.model.InitResult;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.cybenia.user.view.ui.dialog.TipsDialog;
import app.sdk.util.ResourceUtil;
import app.sdk.util.Prefs;
import app.sdk.util.CacheUtil;

public class AldUserInitData {
    private AldTDHandle handle;
    public static String apiUrl;
    public static String USER_NAME = "user_name";
    public static String PWD = "password";
    public static String LOGIN_TYPE = "login_type";
    public static String LOGIN_SIGN = "login_sign";

    /**
     * Stays null until autoLoadUser runs, and is then built only once.
     */
    public Session mSession = null;
    /**
     * Set only by getInitData, and kept only when the parsed code is 0.
     */
    public InitResult initResult;

    private AldUserInitData() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so INSTANCE is created lazily and
     * exactly once by the JVM class-init rules.
     */
    private static class SingletonHolder {
        private static final AldUserInitData INSTANCE = new AldUserInitData();
    }

    public static AldUserInitData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads the stored name, password and login type only while mSession is null, so later calls
     * keep the session already in memory even if the preferences have since changed.
     */
    public void autoLoadUser(Context ctx) {
        if (mSession == null) {
            mSession = new Session();
            mSession.userName = Prefs.getString2(ctx, USER_NAME);
            mSession.password = Prefs.getString2(ctx, PWD);
            mSession.loginType = Prefs.getInt2(ctx, LOGIN_TYPE);
        }

    }

    /**
     * Synchronized so that concurrent callers parse the cache at most once per success. The notice
     * is shown only by the call that parses successfully; later calls get the cached object and no
     * dialog. It returns null when the cache can't be parsed or its code is not 0, and the next
     * call then reads the cache again.
     */
    public synchronized InitResult getInitData(Activity context) {
        if (initResult == null) {
            String result = CacheUtil.getInitData(context);
            initResult = InitResult.parseJson(result);
            if (initResult != null && initResult.getCode() == 0) {
                showInitNotice(context, initResult.getInitNotice());
                return initResult;
            }
            // Clears a result with a non-zero code, so it is never cached and the next call
            // retries.
            initResult = null;
        } else {
            return initResult;

        }
        return null;
    }

    private void showInitNotice(Activity context, final InitNotice initNotice) {
        if (initNotice == null) {
            return;
        }
        String imageUrl = "";
        // Any orientation other than portrait, including landscape and undefined, uses the
        // landscape image.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            imageUrl = initNotice.getImage();
        } else {
            imageUrl = initNotice.getLandImage();
        }
        // An image URL takes precedence: the ad dialog is shown and the title/content text dialog
        // is skipped.
        if (!TextUtils.isEmpty(imageUrl)) {
            DialogHelper.showNoticeAdDialog(context, imageUrl, initNotice.getUrl(), initNotice.getTitle());
        } else {
            String actionText = "";
            // Captured as final so the confirm listener below can decide whether the button does
            // anything beyond closing.
            final boolean hasUrlJump = !TextUtils.isEmpty(initNotice.getUrl());
            if (hasUrlJump) {
                // The resource id is resolved against GameSdkImpl's stored activity, but the
                // string is read from the given context's resources.
                actionText = context.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mActivity, "string", "ald_view_details"));
            } else {
                actionText = context.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mActivity, "string", "ald_ok_i_know"));
            }
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), actionText);
            tipsDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    if (hasUrlJump) {
                        // A URL type of exactly "1" opens the link through ACTION_VIEW, letting
                        // the system choose an app. Any other value, including null, opens it in
                        // WebviewPageActivity.
                        if ("1".equals(initNotice.getUrlType())) {
                            Uri uri = Uri.parse(initNotice.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WebviewPageActivity.class);
                            intent.putExtra("webview_url", initNotice.getUrl());
                            intent.putExtra("flag", 1);
                            context.startActivity(intent);
                        }
                    }

                }
            });
        }
    }

    /**
     * Bound to the given Looper, and each message goes straight to Handler's default handling.
     */
    static class AldTDHandle extends Handler {
        public AldTDHandle(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
