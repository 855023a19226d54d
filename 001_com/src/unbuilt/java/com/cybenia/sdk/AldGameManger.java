/*
 * Public facade for the game SDK: nearly every method logs its own name through Logger and then
 * delegates to the GameSdkImpl singleton, adding little logic of its own. The instance is a lazily
 * held singleton whose impl is attached on the first getInstance call, so all use goes through
 * getInstance. Host activities forward lifecycle, window-focus, activity-result and
 * application-create events here. pay first records the order in InnerOrderInfo, and getUid reads
 * UserManager's session directly. Nested interfaces declare the listeners the host supplies for
 * SDK results, payment results, avatar Uris and product details.
 */
package com.cybenia.sdk;

import sdk.lib.core.util.log.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.ProductDetails;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.UserManager;

import java.util.List;

public class AldGameManger
{
  /**
   * Null until the first getInstance call fills it with the GameSdkImpl singleton; every
   * forwarding method below dereferences it.
   */
  private GameSdkImpl impl;
  
  private static class SingletonHolder	{ private static final AldGameManger INSTANCE = new AldGameManger(); }
  private AldGameManger() {  }
  
  /**
   * SingletonHolder builds the instance the first time it is touched. impl is attached on the
   * first call and then reused, because the null check fails on later calls.
   */
  public static final AldGameManger getInstance() {
    if (SingletonHolder.INSTANCE.impl == null) {
      SingletonHolder.INSTANCE.impl = GameSdkImpl.getInstance();
    }
    return SingletonHolder.INSTANCE;
  }
  
  @SuppressLint({"WrongConstant"})
  public void init(final Activity act, final SDKCallback callback) {
    Logger.log("AldGameManger init() ");
    impl.init(act, callback);
  }
  
  public void login(Activity act)
  {
    Logger.log("AldGameManger login() ");
    impl.login(act);
  }
  
  public void reLogin(Activity act)
  {
    Logger.log("AldGameManger reLogin() ");
    // Goes to the impl's re-login view, not to its plain login.
    impl.showReLoginView(act);
  }

  public void switchAccount(Activity act) {
    Logger.log("AldGameManger switchAccount() ");
    impl.switchAccount(act);
  }
  
  public void logout(final Activity act) {
    Logger.log("AldGameManger logout() ");
    impl.logout(act);
  }
  
  public void onAttachedToWindow() {
    Logger.log("AldGameManger onAttachedToWindow() ");
    impl.onAttachedToWindow();
  }
  
  public void onDetachedFromWindow() {
    Logger.log("AldGameManger onDetachedFromWindow() ");
    impl.onDetachedFromWindow();
  }
  
  public void onStart(Activity act) {
    Logger.log("AldGameManger onStart() ");
    impl.onStart(act);
  }
  
  /**
   * Older form without an activity; it forwards null to impl in place of the activity.
   */
  @Deprecated
  public void onWindowFocusChanged(boolean hasFocus) {
    Logger.log("AldGameManger onWindowFocusChanged() " + hasFocus);
    impl.onWindowFocusChanged(hasFocus, null);
  }
  
  public void onWindowFocusChanged(boolean hasFocus, Activity act) {
    Logger.log("AldGameManger onWindowFocusChanged() " + hasFocus);
    impl.onWindowFocusChanged(hasFocus, act);
  }
  
  public void onResume(Activity act) {
    Logger.log("AldGameManger onResume() ");
    impl.onResume(act);
  }
  
  public void onPause(Activity act) {
    Logger.log("AldGameManger onPause() ");
    impl.onPause(act);
  }
  
  public void onStop(Activity act) {
    Logger.log("AldGameManger onStop() ");
    impl.onStop(act);
  }
  
  public void onDestroy(Activity act) {
    Logger.log("AldGameManger onDestroy() ");
    impl.onDestroy(act);
  }
  
  public void pay(Activity act, OrderInfo orderInfo) {
    // orderInfo.toString() runs first, so a null order throws here before InnerOrderInfo or impl
    // is touched.
    Logger.log("AldGameManger pay() " + orderInfo.toString());
    ( InnerOrderInfo.getInstance()).setOrderInfo(orderInfo);
    // Supplies a callback that only logs the boolean result, for hosts that pass none.
    impl.showPayView(act, orderInfo, new AldPayCallback() {
      @Override
      public void payResult(boolean result) {
        Logger.log("pay result:" + result);
      }
    });
  }
  
  /**
   * Same as the two-argument pay, except that the host's own callback receives the result.
   */
  public void pay(Activity act, OrderInfo orderInfo, AldPayCallback callback) {
    Logger.log("AldGameManger pay() " + orderInfo.toString());
    ( InnerOrderInfo.getInstance()).setOrderInfo(orderInfo);
    impl.showPayView(act, orderInfo, callback);
  }
  
  public void exit(Activity act) {
    Logger.log("AldGameManger exit() ");
    impl.showExitView(act);
  }
  
  public String getUid() {
    // Returns an empty string when there is no session; otherwise concatenation turns sessionId
    // into text, whatever its declared type.
    return UserManager.getInstance().session == null ? "" : UserManager.getInstance().session.sessionId + "";
  }
  
  public void roleLogin(Activity act ,RoleData roleData) {
    Logger.log("AldGameManger roleLogin() ");
    impl.submitExtendDataRoleLogin(act, roleData);
  }
  
  public void roleCreate(Activity act,RoleData roleData) {
    Logger.log("AldGameManger roleCreate() ");
    impl.sendExtendDataRoleCreate(act, roleData);
  }

  public void roleLogout(Activity act,RoleData roleData) {
    Logger.log("AldGameManger roleLogout() ");
    impl.sendExtendDataRoleLogout(act, roleData);
  }
  
  public void roleLevelUp(Activity act,RoleData roleData) {
    Logger.log("AldGameManger roleLevelUp() ");
    impl.roleLevelUp(act, roleData);
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Logger.log("AldGameManger onActivityResult() ");
    impl.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Logger.log("AldGameManger onRequestPermissionsResult() ");
  }
  
  /**
   * Takes the Application rather than an Activity, so it can run from Application.onCreate before
   * any screen exists.
   */
  public void applicationOnCreate(Application application) {
    Logger.log("AldGameManger applicationOnCreate() ");
    impl.applicationOnCreate(application);
  }
  
  /**
   * Deprecated form that always reports with isRepeatReport set to true.
   */
  @Deprecated
  public void trackEvent(Context context, String eventName, String eventValue)
  {
    Logger.log("AldGameManger trackEvent() ");
    impl.trackEvent(context, eventName, eventValue, true);
  }
  
  public void headPortrait(headPortraitCallback callback) {
    Logger.log("AldGameManger headPortrait() ");
    impl.headPortrait(callback);
  }
  
  public void launchReviewFlow(Activity act) {
    Logger.log("AldGameManger launchReviewFlow() ");
    impl.launchReviewFlow(act);
  }
  //拉取具体产品的区域本地化价格信息接口
  public void productDetails(ProductDetailsCallback callback) {
    Logger.log("AldGameManger getRegionalProductPriceInfo() ");
    impl.productDetails(callback);
  }
  
  
  /**
   * isRepeatReport passes to impl unchanged, and impl decides how repeats are handled.
   */
  public void trackEvent(Context context, String eventName, String eventValue, boolean isRepeatReport) {
    Logger.log("AldGameManger trackEvent() isRepeatReport:" + isRepeatReport);
    impl.trackEvent(context, eventName, eventValue, isRepeatReport);
  }
  
  @Deprecated
  public void bindAccount()
  {
    Logger.log("AldGameManger bindAccount() ");
    impl.bindAccount();
  }

  
  /**
   * Host-supplied listener for init, login, logout, exit and pay outcomes; onLoginFinished also
   * receives the user data, and onPayFinished the order.
   */
  public static abstract interface SDKCallback
  {
    public abstract void onInitFinished(boolean arg);
    
    public abstract void onLoginFinished(boolean isSucess, AldUserData aldUserData);
    
    public abstract void onLogout();

    public abstract void onExit(boolean arg0);
    
    public abstract void onPayFinished(boolean arg, OrderInfo payInfo);
  }
  
  /**
   * Per-call payment listener, separate from SDKCallback's onPayFinished; the three-argument pay
   * hands it to impl.
   */
  public static abstract interface AldPayCallback
  {
    public abstract void payResult(boolean arg);
  }
  
  /**
   * Receives a Uri for the request made through headPortrait.
   */
  public static abstract interface headPortraitCallback
  {
    public abstract void result(Uri uri);
  }
  //拉取具体产品的区域本地化价格信息接口
  public static abstract interface ProductDetailsCallback {
    public abstract void success(List<ProductDetails> productdetails);
    public abstract void failure(int code, String msg);
  }
}
