/*
 * Extends a payment channel that also handles login with application-level setup and two more
 * login entry points, one taking a token and one taking parameters, each reporting through
 * IResultInfoCallBack.
 */
package com.cybenia.user.channel;

import android.app.Activity;
import com.cybenia.user.distribute.IResultInfoCallBack;
import android.app.Application;

public interface ExtendedPayChannel extends PayChannel, LoginHandler {

    void loginWithToken(Activity activity,Object token,IResultInfoCallBack loginCallback);

    void initApplication(Application application);

    void loginWithParams(Activity activity,Object params, String paramsStr,IResultInfoCallBack loginCallback);
}
