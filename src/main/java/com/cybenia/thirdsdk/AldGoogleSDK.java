/*
 * Connects the game to Google services: Google Sign-In for login, GooglePay for purchases,
 * GoogleReviews for in-app reviews, and a Play Store link. init(Activity, String) must run first,
 * because it builds mGoogleSignInClient, which login and logout use, and starts GooglePay and
 * GoogleReviews. Login either answers at once from a cached account or launches the sign-in
 * screen, whose result returns through onActivityResult under RC_SIGN_IN. Successful login paths
 * report a JSON string with mode, open_id and token under code 0, and failures report -1. The
 * IThird members at the end forward to these methods.
 */
package com.cybenia.thirdsdk;

import com.cybenia.common.model.ResultInfo;
import app.sdk.util.Prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cybenia.user.distribute.IResultInfoCallBack;
import com.cybenia.user.channel.PayChannel;
import com.cybenia.user.distribute.IGoogle;
import com.cybenia.user.distribute.IThirdBack;
import com.cybenia.common.callback.ObjCallBack;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.distribute.IResultInfoWithCallback;
import com.cybenia.base.tools.parmas.ConfigKey;
import app.sdk.util.ConfigReader;
import android.app.Application;
import android.view.View;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;

public class AldGoogleSDK implements PayChannel, IGoogle {

    /**
     * The single lazily created instance means the sign-in client kept here is shared by every
     * caller.
     */
    private static AldGoogleSDK sdk;
    public Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * This request code ties the sign-in screen's result back to onActivityResult, so the host
     * activity must forward results for this code.
     */
    private int RC_SIGN_IN = 18000;

    private AldGoogleSDK() {
    }

    public static AldGoogleSDK getInstance() {
        if (sdk == null) {
            sdk = new AldGoogleSDK();
        }
        return sdk;
    }

    @Override
    public String getSDKName() {
        return "google";
    }

    @Override
    public boolean exist() {
        return true;
    }

    @Override
    public void init(Activity mActivity) {

    }

    @Override
    public void init(final Activity mActivity, final String clientId) {
        this.mActivity = mActivity;
        //google pay
        GooglePay.getInstance().startGoogle();
        //google review
        GoogleReviews.getInstance().init(mActivity);

        // Requesting the id token with clientId is what makes account.getIdToken() return a value
        // later. Without requestIdToken, the token in login results would be null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)

                .requestEmail()
                .requestIdToken(clientId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

    }

    @Override
    public void review(boolean reviewWay, final Activity mActivity) {
        // With reviewWay true, Google's in-app review is shown immediately. With false, the
        // AldReview screen is throttled using values kept in Prefs.
        boolean isReview = false;
        String timeKey = "ald_review_TimeKey";
        String versionKey = "ald_review_version";
        if (reviewWay) {
            GoogleReviews.getInstance().launchReviewFlow(mActivity);
        } else {
            isReview = Prefs.getBoolean2(mActivity, "ald_review_submit");
            int lastVer = Prefs.getInt2(mActivity, versionKey);

            try {
                PackageManager packageManager = mActivity.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
                int versionCode = packageInfo.versionCode;
                long timeNow = System.currentTimeMillis();
                long timeLast = Prefs.getLong2(mActivity, timeKey);
                // This counts whole days since the last prompt, truncated. For example, 6 days 23
                // hours gives 6, so the time rule needs a full 7 days.
                long days = (timeNow - timeLast) / (24 * 60 * 60 * 1000);
                FLogger.d("launchReviewFlow", "isReview=" + isReview + " LastVersion=" + lastVer + " versionCode=" + versionCode + " daysDifference=" + days);
                // A prompt is shown when no review was submitted and the version changed since the
                // last prompt, or when 7 or more days have passed regardless of submission. For
                // example, submitted, same version and 3 days gives no prompt, while 7 days gives
                // a prompt.
                if ((!isReview && lastVer != versionCode) || (days >= 7)) {
                    // Time and version are recorded before AldReview is launched, so a repeat call
                    // on the same version within 7 days shows nothing.
                    Prefs.putLong(mActivity, timeKey, System.currentTimeMillis());//时间戳
                    Prefs.putInt(mActivity, versionKey, versionCode);
                    mActivity.startActivity(new Intent(mActivity, AldReview.class));
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void login(final Activity activity, IResultInfoCallBack loginCallback) {
        // An account cached from an earlier sign-in answers immediately without any UI. mode is
        // "3" in every login result built here.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        ResultInfo resultInfo = new ResultInfo();
        if (account != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("mode", "3");
                object.put("open_id", account.getId());
                object.put("token", account.getIdToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultInfo.code = 0;
            resultInfo.data = object.toString();
            loginCallback.onResult(resultInfo);
        } else {
            // This branch is reached when init(Activity, String) has not run. The failure result
            // carries no msg.
            if (mGoogleSignInClient == null) {
                resultInfo.code = -1;
                loginCallback.onResult(resultInfo);
                return;
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // No result is delivered here. It arrives later in onActivityResult under RC_SIGN_IN,
            // so the caller must pass its callback there as well.
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);

        }
    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack loginCallback) {
        // This makes the same check as login's first branch but never starts sign-in. Without a
        // cached account it simply reports -1.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        ResultInfo resultInfo = new ResultInfo();
        if (account != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("mode", "3");
                object.put("open_id", account.getId());
                object.put("token", account.getIdToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultInfo.code = 0;
            resultInfo.data = object.toString();
            loginCallback.onResult(resultInfo);
        } else {
            resultInfo.code = -1;
            loginCallback.onResult(resultInfo);
        }
    }

    @Override

    public void pay(final Activity mActivity, String payType, final String params,IResultInfoCallBack loginCallback) {
        try {
            // Expects the keys built by pay(Activity, String, OrderInfo, IResultInfoCallBack).
            // Missing keys become empty strings through optString, and a parse error ends the call
            // without a callback.
            JSONObject jsonObject = new JSONObject(params);
            String orderId = jsonObject.optString("order_id");
            String amount = jsonObject.optString("amount_pay");
            String itemId = jsonObject.optString("channel_product_id");
            GooglePay.getInstance().launchBillingFlow(orderId,amount,itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data,final IResultInfoCallBack loginCallback) {
        // Other request codes fall through with no effect, so the host can forward every activity
        // result here.
        if (requestCode == RC_SIGN_IN) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            ResultInfo resultInfo = new ResultInfo();
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. Its status
                // text becomes msg with code -1.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // A null account produces no callback at all.
                if (account != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("mode", "3");
                        object.put("open_id", account.getId());
                        object.put("token", account.getIdToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultInfo.code = 0;
                    resultInfo.data = object.toString();
                    loginCallback.onResult(resultInfo);
                }

            } catch (ApiException e) {

                resultInfo.code = -1;
                resultInfo.msg = e.getStatus().toString();
                loginCallback.onResult(resultInfo);

            }

        }
    }

    /**
     * These are GooglePay lifecycle hooks, and the host calls them from its own onResume and
     * onDestroy.
     */
    public void onResume() {
        GooglePay.getInstance().onResume();
    }

    public void onDestroy() {
        GooglePay.getInstance().onDestroy();
    }

    @Override
    public void transferToAppStore(final Activity mActivity) {
        // The intent targets the Play Store package explicitly so other stores do not handle the
        // market link. If that app is missing, startActivity throws and the empty catch leaves the
        // user on the current screen.
        String defaultAppStore = "com.android.vending";

        try {
            //传统方式
            String appPackage = mActivity.getPackageName();
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(defaultAppStore);
            // NEW_TASK opens the store in its own task instead of on the game's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);

        } catch (Exception anfe) {
        }
    }

    public void logout(final Activity mActivity, final IResultInfoCallBack callBack) {
        // Without Play Services, sign-out is skipped and code 0 is reported at once.
        if (isGooglePlayServicesAvailable(mActivity) == false) {
            if (callBack != null) {
                ResultInfo resultInfo = new ResultInfo();
                resultInfo.code = 0;
                callBack.onResult(resultInfo);
            }
            return;
        }
        // This dereferences mGoogleSignInClient, so init(Activity, String) must have run before
        // logout.
        if (mGoogleSignInClient.getSignInIntent() != null) {
            mGoogleSignInClient
                    .signOut()
                    .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                        public void onComplete(Task<Void> task) {
                            FLogger.d("谷歌帐号登出:" + task.isSuccessful());
                            if (callBack != null) {
                                ResultInfo resultInfo = new ResultInfo();
                                // onComplete runs only for a finished task, so isComplete holds
                                // whenever the task was not cancelled. A sign-out that failed
                                // therefore also reports code 0.
                                if (task.isCanceled()) {
                                    resultInfo.code = -1;
                                    callBack.onResult(resultInfo);
                                } else if (task.isComplete()) {
                                    resultInfo.code = 0;
                                    callBack.onResult(resultInfo);
                                } else if (task.isSuccessful()) {
                                    resultInfo.code = 0;
                                    callBack.onResult(resultInfo);
                                }
                            }
                        }
                    });
        }

    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);

        // Any status other than SUCCESS counts as unavailable, including cases that updating Play
        // Services would resolve.
        return status == ConnectionResult.SUCCESS;
    }

    // The IThird members: init reads the sign-in client id from the ini,
    // pay turns the order into the JSON that pay(String) reads, and the buttons are wired by the
    // SDK's own views.
    public void init(Activity activity, IThirdBack thirdBack) { init(activity, ConfigReader.readConfig(activity, ConfigKey.APP_KEY, "")); }
    public void applicationOnCreate(Application application) { }
    public void initThirdView(Activity activity, View view, IResultInfoCallBack callBack, Object... args) { }
    public void logout(Activity activity) { logout(activity, null); }
    /**
     * No pre-order work is needed, so the call finishes at once with an empty payload.
     */
    public void orderCreateBefore(Activity activity, OrderInfo orderInfo, ObjCallBack callBack) { callBack.onFinish(""); }
    public void roleLogin(Activity activity, RoleData roleData) { }
    public void roleLevelUpdate(Activity activity, RoleData roleData) { }
    public void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoCallBack callBack) {
        try {
            // amount goes in as a number and is read back by optString in its string form, so 9.99
            // becomes "9.99". A null aldOrderId or channelProductId is dropped by put and arrives
            // as an empty string.
            pay(activity, payType, new JSONObject().put("order_id", orderInfo.getAldOrderId()).put("amount_pay", orderInfo.getAmount())
                    .put("channel_product_id", orderInfo.getChannelProductId()).toString(), callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void pay(Activity activity, String payType, OrderInfo orderInfo, IResultInfoWithCallback callBack) { }
    public void showExitView(Activity activity) { }
    /**
     * reviewWay is passed on unchanged, so true shows the in-app flow and false the throttled
     * AldReview screen.
     */
    public void openReview(boolean reviewWay, Activity activity) { review(reviewWay, activity); }
    public void onResume(Activity activity) { onResume(); }
    public void onPause(Activity activity) { }
    public void onDestroy(Activity activity) { onDestroy(); }
    public void onNewIntent(Intent intent) { }
    public void goAsodesk(Activity activity) { }

}
