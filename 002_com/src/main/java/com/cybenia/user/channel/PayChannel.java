package com.cybenia.user.channel;

import android.app.Activity;
import android.content.Intent;

public interface PayChannel {
    void init(Activity activity);
    void pay(Activity activity,String productId,String attach2, LoginCallback loginCallback);
    boolean exist();
    String getSDKName();
    void onActivityResult(int requestCode, int resultCode, Intent data, LoginCallback loginCallback);
}
