/*
 * Login contract whose two calls, login and the logged-in check, both report through an
 * IResultInfoCallBack.
 */
package com.cybenia.user.channel;

import android.app.Activity;
import com.cybenia.user.distribute.IResultInfoCallBack;

public interface LoginHandler extends PayChannel {
    void login(Activity activity, IResultInfoCallBack loginCallback);
    void isLogged(Activity activity, IResultInfoCallBack loginCallback);
}
