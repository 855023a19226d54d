/*
 * Builds the main login screen and drives third-party and guest sign-in from it. The constructor
 * reports that the screen opened, then wires the buttons: register passes its click to the
 * caller's listener, guest login and each available third-party SDK get their own nested listener,
 * and the privacy text opens the policy activity. Guest and third-party login both stop with a
 * toast until the privacy checkbox is ticked. A third-party click first asks the handler whether a
 * session already exists; a successful result is parsed and sent to loginToServer, otherwise the
 * handler's own login flow starts, with its handler and callback stored so forwardActivityResult
 * can route activity results back to it.
 */
package com.cybenia.user.view.ui.login;

import com.cybenia.common.model.ResultInfo;
import app.sdk.result.StatusChecker;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.module.advert.conts.AdvertStatusEnum;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.channel.LoginHandler;
import com.cybenia.user.channel.PayChannel;
import com.cybenia.user.view.activity.LoginActivity;
import com.cybenia.user.view.activity.PrivacyPolicyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.advert.report.AdvertReporter;
import com.cybenia.common.util.ui.DialogUtils;

public class LoginMainView extends BaseLoginView {

    /**
     * Gate for both login paths: the static nested listeners read it through their loginView
     * reference at click time, so it must be bound before any click arrives.
     */
    CheckBox privacyCheckBox;
    private LinearLayout googleLayout;
    private LinearLayout facebookLayout;
    private LinearLayout layout336;
    private ImageView icon336;
    /**
     * The caller's click listener; loginToServer hands it to submitLogin on a successful
     * third-party login.
     */
    private View.OnClickListener loginListener;
    /**
     * Set together with activityResultCallback only when a third-party login flow starts; both
     * stay null until then, and forwardActivityResult does nothing while either is null.
     */
    protected PayChannel activityResultHandler;
    protected IResultInfoCallBack activityResultCallback;
    /**
     * Receives the final outcome: onLoginSuccess after submitLogin returns true, onLoginFailure(0)
     * for server errors and unparsable responses.
     */
    LoginActivity.LoginResultListener loginCallback;
    public LoginMainView(Activity context, View.OnClickListener listener, LoginActivity.LoginResultListener loginCallback) {
        super(context, "ald_login_main");
        // Reported before the views are bound, so the open event is sent even if binding later
        // fails.
        AdvertReporter.getInstance().report(context.getApplicationContext(), AdvertStatusEnum.SDK_OPEN_LOGIN, null);
        this.loginListener = listener;
        this.loginCallback = loginCallback;
        bindViews(context, listener);
    }

    private void bindViews(Activity context, View.OnClickListener listener) {
        // Every view is looked up by its resource name through ResourceUtil, so these names must
        // exist in the inflated layout.
        LinearLayout layout = (LinearLayout) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_fast_register"));
        LinearLayout guestLoginLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_fast_guest"));
        LinearLayout userLogin = (LinearLayout) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_user_login_layout"));

        //google login
        if (UserManager.getInstance().sdkRouter.googleSdk.exist()) {
            bindThirdPartyButton(rootView, context, googleLayout, UserManager.getInstance().sdkRouter.googleSdk, "ald_login_account_fast_google");
        }

        //FB login
        if (UserManager.getInstance().sdkRouter.facebookSdk.exist()) {
            bindThirdPartyButton(rootView, context, facebookLayout, UserManager.getInstance().sdkRouter.facebookSdk, "ald_login_account_fast_facebook");
        }

        // The 336 entry also gets its icon image set before the shared binding runs.
        if (UserManager.getInstance().sdkRouter.sdk336.exist()) {
            TextView textView = (TextView) rootView.findViewById(ResourceUtil.getResId(context,"id","lp_login_main_336_text"));
            icon336 = (ImageView) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_login_account_336_iv"));
            icon336.setImageResource(ResourceUtil.getResId(context,"drawable", "ald_336_login"));
            bindThirdPartyButton(rootView, context, layout336, UserManager.getInstance().sdkRouter.sdk336, "ald_login_account_336");
        }

        this.privacyCheckBox = (CheckBox) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy_checkbox"));
        TextView privacy_policy = (TextView) rootView.findViewById(ResourceUtil.getResId(context, "id", "ald_privacy_policy"));

        // The register layout reaches the caller's listener with tag 6 attached.
        layout.setTag(6);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register selection is reported first, then the click goes on to the caller's
                // listener with the same view.
                AdvertReporter.getInstance().report(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_SELECT_REGISTER, null);
                listener.onClick(v);
            }
        });

        // Guest login does not go through the caller's listener directly; GuestLoginListener keeps
        // it and passes it to submitLogin on success.
        guestLoginLayout.setOnClickListener(new GuestLoginListener(this, context, listener));

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy screen is started from the login activity itself, on top of the login
                // screen.
                Intent privacyIntent = new Intent(context, PrivacyPolicyActivity.class);
                context.startActivity(privacyIntent);
            }
        });

    }

    /**
     * Picks the report event by comparing the handler by reference with the router's three
     * handlers; a handler that matches none of them sends no report.
     */
    private void onThirdPartyLoggedIn(LoginHandler handler) {
        if (handler == UserManager.getInstance().sdkRouter.googleSdk) {
            AdvertReporter.getInstance().report(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_GOOGLE_LOGIN, null);
        }
        if (handler == UserManager.getInstance().sdkRouter.facebookSdk) {
            AdvertReporter.getInstance().report(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_FACEBOOK_LOGIN, null);
        }
        if (handler == UserManager.getInstance().sdkRouter.sdk336) {
            AdvertReporter.getInstance().report(GameSdkImpl.getInstance().mApplicationContext, AdvertStatusEnum.SDK_336_LOGIN, null);
        }
    }

    /**
     * Finds the button by the given resource name, makes it visible and attaches a
     * ThirdPartyClickListener that carries this view, the handler and the activity.
     */
    private void bindThirdPartyButton(View rootView, Activity context, View button, LoginHandler handler, String resId) {
        button = rootView.findViewById(ResourceUtil.getResId(context, "id", resId));
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new ThirdPartyClickListener(this, handler, context));
    }

    /**
     * Holds the view, handler and activity explicitly because a static nested class has no
     * implicit outer instance.
     */
    static class ThirdPartyClickListener implements View.OnClickListener {
        final LoginMainView loginView;
        final LoginHandler handler;
        final Activity activity;

        ThirdPartyClickListener(LoginMainView loginView, LoginHandler handler, Activity activity) {
            this.loginView = loginView;
            this.handler = handler;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The login event is reported before the privacy check, so it is sent even when the
            // click is then refused.
            loginView.onThirdPartyLoggedIn(handler);
            if (!loginView.privacyCheckBox.isChecked()) {
                String prefix = activity.getResources().getString(ResourceUtil.getResId(
                        activity.getApplicationContext(),
                        "string",
                        "lp_pleas_check"));
                String suffix = activity.getResources().getString(ResourceUtil.getResId(
                        activity.getApplicationContext(),
                        "string",
                        "lp_privacy_policy"));
                // The refusal toast is two string resources joined, the prompt followed by the
                // policy name.
                String checkMessage = prefix + suffix;
                ToastUtil.showToast(activity.getApplicationContext(), checkMessage);
            } else {
                // The handler is first asked whether a session already exists; its answer arrives
                // in ThirdPartyLoginListener.
                handler.isLogged(activity, new ThirdPartyLoginListener(this));
            }
        }

        /**
         * Handles the answer to isLogged: an existing session goes straight to the server,
         * anything else starts the handler's login.
         */
        static class ThirdPartyLoginListener implements IResultInfoCallBack {
            final ThirdPartyClickListener clickListener;

            ThirdPartyLoginListener(ThirdPartyClickListener listener) {
                this.clickListener = listener;
            }

            @Override
            public void onResult(ResultInfo result) {

                // handleLoginResult returns false for a null result or a non-zero code; only then
                // does a fresh login start, with the handler and callback stored before login is
                // called so an activity result during that flow reaches this callback.
                if (!clickListener.loginView.handleLoginResult(clickListener.activity, result)) {
                    ThirdPartyLoginResultListener loginListener = new ThirdPartyLoginResultListener(this);
                    clickListener.loginView.activityResultHandler = clickListener.handler;
                    clickListener.loginView.activityResultCallback = loginListener;
                    clickListener.handler.login(clickListener.activity, loginListener);
                }
            }

            /**
             * Handles the result of the handler's login flow; when handleLoginResult rejects it,
             * the result's message is shown as a toast.
             */
            static class ThirdPartyLoginResultListener implements IResultInfoCallBack {
                final ThirdPartyLoginListener listener;

                ThirdPartyLoginResultListener(ThirdPartyLoginListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onResult(ResultInfo result) {
                    if (!listener.clickListener.loginView.handleLoginResult(listener.clickListener.activity, result)) {
                        ToastUtil.showToast(listener.clickListener.activity, result.msg);
                    }
                }
            }
        }
    }

    /**
     * Returns true exactly when the result is non-null with code 0. Its data is read as JSON with
     * mode, open_id and token, and mode is parsed as an int; for example data
     * {"mode":"3","open_id":"abc","token":"t"} leads to loginToServer(activity, 3, "abc", "t").
     */
    private boolean handleLoginResult(Activity activity, ResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.code == 0) {
            try {
                JSONObject json = new JSONObject(resultInfo.data);
                String mode = json.optString("mode");
                String res = json.optString("open_id");
                String token = json.optString("token");

                FLogger.d("登录mode:" + mode + "personId:" + res);

                loginToServer(activity, Integer.parseInt(mode), res, token);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // True is returned even when the data fails to parse, so callers treat the result as
            // handled and do not start another login.
            return true;
        }
        return false;
    }

    /**
     * Sends a third-party login result to the server and finishes the login on success.
     */
    public void loginToServer(Activity activity, final int loginType, final String openId, final String token) {
        // The loading dialog stays up until the server responds and is dismissed first in the
        // callback, whatever the response.
        final Dialog dialog = DialogUtils.createLoadingDialog(activity, "", false);
        dialog.show();
        AdvertReporter.getInstance().report(activity.getApplicationContext(), AdvertStatusEnum.SDK_SERVER_TO_LOGIN, null);
        // The login type, open id and token from the third-party result are sent unchanged.
        ApiClient.getInstance().login(loginType, openId, token, new ApiCallBack() {
            @Override
            public void onFinish(final String response) {
                dialog.dismiss();
                FLogger.d("第三方登录：" + response);
                try {
                    final JSONObject jsonObj = new JSONObject(response);
                    // On code 0, onLoginSuccess fires only if submitLogin accepts the response;
                    // this branch calls the callback directly, while both failure branches post to
                    // the UI thread.
                    if (jsonObj.optInt("code") == 0) {
                        if (submitLogin(loginType, true, null, null, response, loginListener)){
                            loginCallback.onLoginSuccess();
                        }

                    } else {
                        // The server's msg is shown and the failure is reported with code 0.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(jsonObj.optString("msg"));
                                loginCallback.onLoginFailure(0);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is logged and reported through the failure
                    // callback on the UI thread.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCallback.onLoginFailure(0);
                        }
                    });
                }
            }
        });

    }

    /**
     * Meant to be called from the host activity's onActivityResult; it hands the result to the
     * handler stored by the latest third-party login attempt, together with that attempt's
     * callback.
     */
    public void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityResultHandler != null && activityResultCallback != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data, activityResultCallback);
        }
    }


    /**
     * Holds the login view, activity and caller's listener for the guest button.
     */
    static class GuestLoginListener implements View.OnClickListener {
        final LoginMainView loginView;
        final Activity activity;
        final View.OnClickListener listener;

        GuestLoginListener(LoginMainView loginView, Activity activity, View.OnClickListener listener) {
            this.loginView = loginView;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The guest event is reported before the privacy check, as in the third-party path.
            AdvertReporter.getInstance().report(AdvertStatusEnum.SDK_Guest_LOGIN, null);
            if (!loginView.privacyCheckBox.isChecked()) {
                String prefix = activity.getResources().getString(ResourceUtil.getResId(
                        activity.getApplicationContext(),
                        "string",
                        "lp_pleas_check"));
                String suffix = activity.getResources().getString(ResourceUtil.getResId(
                        activity.getApplicationContext(),
                        "string",
                        "lp_privacy_policy"));
                String checkMessage = prefix + suffix;
                ToastUtil.showToast(activity.getApplicationContext(), checkMessage);
            } else {
                // A loading dialog is shown and the guest request sends three empty strings;
                // GuestLoginCallback dismisses the dialog.
                Dialog guestLoadingDialog = DialogUtils.createLoadingDialog(activity, "", false);
                guestLoadingDialog.show();
                ApiClient.getInstance().guestLogin("","","", new GuestLoginCallback(this, guestLoadingDialog));
            }
        }

        /**
         * Handles the guest login response; on success it also starts a query for the new
         * account's bindings.
         */
        static class GuestLoginCallback implements ApiCallBack {
            final GuestLoginListener guestListener;
            final Dialog dialog;

            GuestLoginCallback(GuestLoginListener listener, Dialog dialog) {
                this.guestListener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onFinish(String response) {
                dialog.dismiss();
                // Set once success has been reported, so a JSONException thrown by the later
                // decrypt and parse does not also report a failure.
                boolean loggedIn = false;
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 0) {
                        StatusChecker.getInstance();
                        // 9 is the login mode of guest accounts
                        if (guestListener.loginView.submitLogin(9, true, null, null, response, guestListener.listener)){
                            guestListener.loginView.loginCallback.onLoginSuccess();
                            loggedIn = true;
                            // The response is decrypted and parsed again only to read user_id for
                            // the binding query.
                            String json = ApiClient.getInstance().decryptResponse(response);
                            JSONObject tokenObj = new JSONObject(json);
                            String userId = tokenObj.optString("user_id");
                            ApiClient.getInstance().getBindsInfo(userId, new GuestBindQueryCallback(this));
                        }
                    } else {
                        final String msg = jsonObject.optString("msg");
                        // A non-zero code is turned into a toast and a failure report on the UI
                        // thread.
                        guestListener.activity.runOnUiThread(new GuestLoginErrorTask(this, msg));
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                    // A parse error reports failure only when success has not been reported.
                    if (!loggedIn) {
                        guestListener.activity.runOnUiThread(() -> guestListener.loginView.loginCallback.onLoginFailure(0));
                    }
                }
            }

            /**
             * Runs on the UI thread: shows the server message, then reports failure with code 0.
             */
            static class GuestLoginErrorTask implements Runnable {
                final GuestLoginCallback guestCallback;
                final String message;
                GuestLoginErrorTask(GuestLoginCallback guestCallback, String message) {
                    this.guestCallback = guestCallback;
                    this.message = message;
                }

                @Override
                public void run() {
                    ToastUtil.showToast(guestCallback.guestListener.activity, message);
                    guestCallback.guestListener.loginView.loginCallback.onLoginFailure(0);
                }
            }

            /**
             * Queries which accounts the guest is bound to; by the time it runs, login has already
             * succeeded.
             */
            static class GuestBindQueryCallback implements ApiCallBack {
                final GuestLoginCallback guestCallback;
                GuestBindQueryCallback(GuestLoginCallback guestLoginCallback) {
                    this.guestCallback = guestLoginCallback;
                }

                @Override
                public void onFinish(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.optInt("code") == 0) {
                            final String json = ApiClient.getInstance().decryptResponse(result);
                            JSONObject jsonObject = new JSONObject(json);
                            // getJSONArray throws when bind_arr is absent, which ends in the catch
                            // below.
                            String bindArr = jsonObject.getJSONArray("bind_arr").toString();

                            if (bindArr.contains(String.valueOf(3)) && bindArr.contains(String.valueOf(4)) && bindArr.contains(String.valueOf(2))) {
                                // the bind state is not acted on
                            }
                        } else {
                            // A non-zero code only shows the server message; the completed login
                            // is not changed.
                            guestCallback.guestListener.activity.runOnUiThread(()-> ToastUtil.showToast(object.optString("msg")));
                        }
                    } catch (JSONException e) {
                        // Parse errors here are only printed, since no login callback is left to
                        // notify.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
