/*
 * Third-party SDK contract that adds a version-aware role login, payment with a follow-up
 * callback, review and store redirect to the shared IThird and IThirdUser calls.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

import com.cybenia.sdk.model.RoleData;

public interface I338SDK extends IThird, IThirdUser {
    /**
     * 角色登录
     *
     * @param activity
     * @param currentVer
     * @param rolePara
     */
    void roleLogin(Activity activity, String currentVer, RoleData rolePara);

    void payWithCallBack(Activity activity, String channelId, IResultInfoWithCallback objCallBack);

    void review(boolean data, Activity activity);

    void transferToAppStore(final Activity activity);
}
