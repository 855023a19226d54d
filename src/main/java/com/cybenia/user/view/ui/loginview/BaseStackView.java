/*
 * Base for the login-flow screens: it can inflate a layout by its resource name into contentView,
 * and it hands result handling, notices, decryption, input checks and code sending to a
 * BaseLoginPresenter it creates at construction. Subclasses build their widgets on contentView and
 * call the protected helpers from their click handlers and network callbacks. Every public and
 * protected method here, apart from the empty onActivityResult hook, passes its arguments
 * unchanged to the presenter held at that moment and returns its answer as is.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybenia.user.presenter.login.BaseLoginPresenter;

import org.json.JSONException;

public class BaseStackView {
    public static String sign = null, timeout = null, timeout2 = null;

    BaseLoginPresenter baseLoginPresenter;

    public View contentView;
    private static int waitTime = 60;

    /**
     * With this constructor nothing is inflated: contentView stays null. The presenter is made, so
     * the login notice can be shown on this bare view.
     */
    public BaseStackView(Context context) {
        baseLoginPresenter = new BaseLoginPresenter();
    }

    /**
     * The layout is inflated before the presenter is made, so contentView is ready as soon as the
     * super call returns and a subclass constructor can look up widgets right away.
     */
    public BaseStackView(Activity activity, String layoutFileName) {
        initView(activity, layoutFileName);
        baseLoginPresenter = new BaseLoginPresenter();
    }

    private void initView(Activity activity, String layoutFileName) {
        // The layout id is resolved by name at runtime in the app's own package. The view is
        // inflated with a null root and attachToRoot false, so it is left detached and whoever
        // shows it must add it to a container. An unknown name gives id 0, and inflating id 0
        // throws Resources.NotFoundException.
        contentView = LayoutInflater.from(activity).inflate(activity.getResources()
                .getIdentifier(layoutFileName, "layout", activity.getPackageName()), null, false);
    }

    /**
     * 处理登录或注册结果的数据
     *
     * @param channel       登录类型
     * @param synchroniseSp 是否保存密码
     * @param userName      用户名
     * @param password      密码
     * @param response      登录或注册返回的结果
     * @return 登录或注册是否成功
     */
    protected boolean dealLoginOrRegisterResult(int channel, boolean synchroniseSp, String userName, String
            password, String response, View.OnClickListener listener) {
        // A fresh presenter replaces the current one on every call, so nothing the earlier
        // instance held carries into this result handling, and every later forwarding method on
        // this view uses the new instance.
        baseLoginPresenter = new BaseLoginPresenter();
        return baseLoginPresenter.dealLoginOrRegisterResult(channel, synchroniseSp, userName, password, response, listener);
    }

    /**
     * 通知登录成功
     */
    public void notifyLoginSuccess(Context context, int channel, View.OnClickListener listener) {
        // Uses whichever presenter is current, which is the one from the most recent
        // dealLoginOrRegisterResult call if there has been one.
        baseLoginPresenter.notifyLoginSuccess(context, channel, listener);
    }

    /**
     * 处理服务器返回的通知
     *
     * @param context  上下文
     * @param listener 点击事件监听器
     */
    private void dealLoginNotice(Context context, View.OnClickListener listener) {
        baseLoginPresenter.dealLoginNotice(context, listener);
    }

    /**
     * 显示登录通知
     */
    public void showLoginNotice(Activity activity) {
        baseLoginPresenter.showLoginNotice(activity);
    }

    public String decryptResponseResult(String response) throws JSONException {
        return baseLoginPresenter.decryptResponseResult(response);
    }

    /**
     * The validation helpers below return the presenter's boolean unchanged and add no checks of
     * their own.
     */
    protected boolean userNameAndPasswordValidation(int type, Context context, String userName, String password) {
        return baseLoginPresenter.userNameAndPasswordValidation(type, context, userName, password);
    }

    protected boolean passwordValidation(Activity activity, String password) {
        return baseLoginPresenter.passwordValidation(activity, password);
    }

    protected boolean emailValidation(Context context, String email) {
        return baseLoginPresenter.emailValidation(context, email);
    }

    protected boolean acceptAgreementValidation(Activity activity, CheckBox checkBox) {
        return baseLoginPresenter.acceptAgreementValidation(activity, checkBox);
    }

    protected boolean phoneValidation(Activity activity, String phoneNumber) {
        return baseLoginPresenter.phoneValidation(activity, phoneNumber);
    }

    protected boolean phoneAndCodeValidation(Activity activity, String phoneNumber, String code) {
        return baseLoginPresenter.phoneAndCodeValidation(activity, phoneNumber, code);
    }

    protected boolean realNameAndIdNumberValidation(Activity activity, String realName, String idNumber) {
        return baseLoginPresenter.realNameAndIdNumberValidation(activity, realName, idNumber);
    }

    protected void setWaitTime(final TextView getCode) {
        baseLoginPresenter.setWaitTime(getCode);
    }

    /**
     * 处理发送验证码
     */
    public void dealSendCode(TextView getCode) {
        baseLoginPresenter.dealSendCode(getCode);
    }

    /**
     * Empty by default so that callers can forward activity results to any screen, and only
     * subclasses that need them override this hook.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, android.content.Intent data) {
    }

}
