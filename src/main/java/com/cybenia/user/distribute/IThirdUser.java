/*
 * Adds a callback-based logout and login to IThird. isLogged is redeclared with the same
 * signature, so one implementation serves both interfaces.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface IThirdUser extends IThird{
    void isLogged(Activity activity, IResultInfoCallBack objCallBack);
    void logout(Activity activity, IResultInfoCallBack objCallBack);
    void login(Activity activity, IResultInfoCallBack objCallBack);
}
