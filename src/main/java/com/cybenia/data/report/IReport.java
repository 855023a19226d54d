/*
 * Declares the reporting hooks a channel implements: role creation and login, product click and
 * click-to-pay with order info, and exit.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public interface IReport {

    void reportCreateRole(Activity activity, RoleData ri);

    void reportLoginRole(Activity activity, RoleData ri);

    void reportProductClick(Activity activity, OrderInfo oInfo);

    void reportClickToPay(Activity activity, OrderInfo oInfo);

    void reportExit(Activity activity);
}
