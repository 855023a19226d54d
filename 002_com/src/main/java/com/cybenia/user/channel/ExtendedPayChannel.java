package com.cybenia.user.channel;

import android.app.Activity;
import android.app.Application;

public interface ExtendedPayChannel extends PayChannel, LoginHandler {

    void loginWithToken(Activity activity,Object token,LoginCallback loginCallback);

    void initApplication(Application application);

    void loginWithParams(Activity activity,Object params, String paramsStr,LoginCallback loginCallback);
}
