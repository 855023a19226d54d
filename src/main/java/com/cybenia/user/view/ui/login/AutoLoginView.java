/*
 * Shows a welcome-back screen for the saved session and logs in without input. The constructor
 * hides the title after 1500 ms and posts AutoLoginRunnable at 2000 ms, both on rootView.
 * autoLogin sends the stored user name and password, while guestLogin and thirdPartyLogin send
 * their requests with their own callbacks. switchAccount and cancelLogin both set the cancelled
 * flag, and switchAccount then leaves this screen by routing a click through clickListener.
 */
package com.cybenia.user.view.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.SessionManager;
import com.cybenia.user.view.activity.LoginActivity;
import app.sdk.util.ResourceUtil;

/**
 * 描述: 自动登陆的view
 */
public class AutoLoginView extends BaseLoginView {


    private TextView usernameView;
    View.OnClickListener clickListener;
    LoginActivity.LoginResultListener loginCallback;
    Activity activity;
    private LinearLayout titleLayout;
    private AsyncTask<Integer, Void, String> loginTask;
    /**
     * Set to true by switchAccount and cancelLogin, and never cleared in this class.
     */
    boolean cancelled;

    public AutoLoginView(Activity activity, View.OnClickListener clickListener, LoginActivity.LoginResultListener loginCallback) {
        super(activity, "ald_login_auto");
        this.clickListener = clickListener;
        this.loginCallback = loginCallback;
        this.activity = activity;
        // Must run before the delayed title task, because that task reads titleLayout.
        initViews(activity, clickListener);
        //延迟 1.5s 隐藏标题
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(View.GONE);
            }
        }, 1500);

        //2s后登陆
        rootView.postDelayed(new AutoLoginRunnable(this, activity), 2000);
    }

    final void guestLogin(Activity activity) {
        // All three arguments are empty strings, and the reply goes to ThirdLoginCallback with
        // this view and activity.
        ApiClient.getInstance().guestLogin("", "", "", new ThirdLoginCallback(this, activity));
    }

    /**
     * 初始化所有UI
     *
     * @param activity 活动界面
     * @param listener 控件点击
     */
    private void initViews(Activity activity, View.OnClickListener listener) {
        titleLayout = rootView.findViewById(ResourceUtil
                .getResId(activity, "id", "ald_auto_title_layout"));
        usernameView = rootView.findViewById(ResourceUtil
                .getResId(activity, "id", "gowan_login_auto_username"));
        ImageView usernameIcon = rootView.findViewById(ResourceUtil
                .getResId(activity, "id", "gowan_login_auto_usericon"));
        String hello = this.activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_hello"));
        String choicess = this.activity.getResources().getString(ResourceUtil.getResId(activity, "string", "ald_welcome_back"));
        // Two spaces separate the user name from the welcome text.
        String choicess1 = "  " + choicess;
        if (SessionManager.getInstance().session != null) {
            String userName = SessionManager.getInstance().session.userName;
            SpannableStringBuilder userNameStyle = new SpannableStringBuilder(hello + userName + choicess1);
            //设置用户名颜色
            int color = this.activity.getResources().getColor(ResourceUtil.getResId(activity, "color", "ald_theme_color"));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // Only the name is coloured. With hello "Hi " and name "bob", the span covers
            // characters 3 to 6.
            userNameStyle.setSpan(colorSpan, hello.length(), hello.length() + SessionManager.getInstance().session.userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            usernameView.setText(userNameStyle);
        } else {
            // Without a session, the greeting is shown with no name and no colour.
            usernameView.setText(hello + choicess1);
        }
        ImageView loadingView = rootView.findViewById(ResourceUtil
                .getResId(activity, "id", "gowan_loading_img"));
        // The image in the layout must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
        // 开始动画
        drawable.start();
        TextView changeAccount = rootView.findViewById(ResourceUtil
                .getResId(activity, "id", "gowan_login_auto_change_account"));
        // Tag 1 tells the shared click listener that this is the change-account click.
        changeAccount.setTag(1);
        changeAccount.setOnClickListener(listener);
    }


    /**
     * 切换账号，跳转到登陆界面
     */
    public void switchAccount(Activity activity) {
        FLogger.d("切换帐号");
        cancelled = true;
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        AldTempData.getInstance().isLogin = false;
        // Reloads the stored session, because the tag choice below reads its loginType.
        SessionManager.getInstance().loadSession(activity);
        // A detached view is clicked so that the switch goes through the same clickListener and
        // tag routing as a real button.
        View viewTag = new View(activity);
        viewTag.setOnClickListener(clickListener);
        // 根据原来的登录方式
        if (SessionManager.getInstance().session.loginType == 1) {
            viewTag.setTag(11);
        } else if (SessionManager.getInstance().session.loginType == 2) {
            viewTag.setTag(11);
        } else if (SessionManager.getInstance().session.loginType == 6) {
            viewTag.setTag(11);
        } else {
            viewTag.setTag(105);
        }
        viewTag.performClick();
    }

    /**
     * 取消登陆
     */
    public void cancelLogin() {
        cancelled = true;
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 自动登陆
     */
    public void autoLogin() {
        // With no session, nothing is sent.
        if (SessionManager.getInstance().session == null) {
            return;
        }
        FLogger.d("自动登录");
        // Sends the stored user name and password, and the reply goes to AutoLoginCallback.
        ApiClient.getInstance().loginAuto(SessionManager.getInstance().session.userName,
                SessionManager.getInstance().session.password, new AutoLoginCallback(this));
    }

    /**
     * 第三方登录
     */

    public void thirdPartyLogin(Activity activity, int loginType, String userId, String token) {
        // loginType goes to both the request and ThirdPartyLoginCallback.
        ApiClient.getInstance().login(loginType, userId, token, new ThirdPartyLoginCallback(this, activity, loginType));
    }
}
