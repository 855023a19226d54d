package sdk.callback;

import app.sdk.listener.OrderCreator;

/**
 * SDK回调接口
 */
public interface GameSdkCallback extends OrderCreator {

    //初始化回调
    void onInitFinished(boolean success);

    //退出登录回调
    void onLogout();

    //退出
    void onExit(boolean success);
}
