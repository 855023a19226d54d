/*
 * Declares what each payment channel provides: activity setup, a purchase by product id, a boolean
 * exist check, a name, and forwarding of activity results, with results reported through
 * IResultInfoCallBack.
 */
package com.cybenia.user.channel;

import android.app.Activity;
import com.cybenia.user.distribute.IResultInfoCallBack;
import android.content.Intent;

public interface PayChannel {
    void init(Activity activity);
    void pay(Activity activity,String productId,String attach2, IResultInfoCallBack loginCallback);
    boolean exist();
    String getSDKName();
    void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack loginCallback);
}
