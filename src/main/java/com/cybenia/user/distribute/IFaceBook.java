/*
 * Contract for the Facebook integration: sharing, inviting, opening a fan page, login state and
 * forwarding activity results. Each outcome is reported through an IResultInfoCallBack.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface IFaceBook {
    /**
     * mTypeStr selects the kind of share, and the result goes to objCallBack.
     */
    void share(Activity activity, Object data, String mTypeStr, IResultInfoCallBack objCallBack);

    void invite(Activity activity, Object data, IResultInfoCallBack objCallBack);

    /**
     * data is the fans page's address. The callback is the last parameter.
     */
    void fansHome(Activity activity, Object data, IResultInfoCallBack objCallBack);

    void applicationOnCreate(Application activity);

    void isLogged(Activity activity, IResultInfoCallBack objCallBack);

    void logout(Activity activity, IResultInfoCallBack objCallBack);

    void login(Activity activity, IResultInfoCallBack objCallBack);

    /**
     * Activity results must be passed on here so that the implementation can finish flows it
     * started from an activity.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback);

    String getSDKName();
}
