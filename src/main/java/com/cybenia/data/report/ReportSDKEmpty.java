/*
 * Implements all five IReport hooks with empty bodies, so calls through this implementation report
 * nothing and change no state.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public class ReportSDKEmpty implements IReport {

    @Override
    public void reportCreateRole(Activity activity, RoleData ri) {

    }

    @Override
    public void reportLoginRole(Activity activity, RoleData ri) {

    }

    @Override
    public void reportProductClick(Activity activity, OrderInfo oInfo) {

    }

    @Override
    public void reportClickToPay(Activity activity, OrderInfo oInfo) {

    }

    @Override
    public void reportExit(Activity activity) {

    }
}
