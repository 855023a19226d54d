/*
 * Contract a channel platform implements: logging, initialisation with app id, key and
 * orientation, login reporting through a GameSdkCallback, payment, toolbar, user centre, extended
 * submissions and exit. It also has queries for the channel, version code and init state.
 */
package sdk.callback;

import android.app.Activity;
import android.content.Context;

import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.sdk.model.OrderInfo;

public interface SdkPlatform {

    void setLogEnabled(boolean isActive);

    void initSdk(Context context, String appId, String appKey, boolean landscape);

    void login(Activity activity, GameSdkCallback callback);

    boolean isFunctionSupported(Activity activity);

    void pay(Activity activity, OrderInfo orderInfo);

    void showToolbar(Activity activity);

    void submitExtend(Activity activity, ExtendCallBack bean);

    void showUserCenter(Activity activity);

    void exit(Activity activity);

    String getChannel();

    int getVersionCode();

    boolean isInitialized();
}
