/*
 * Handles the server reply to a submit call. It first records the result with OrderManager under
 * the task's order id, passing true whatever the reply says, and then reports a ResultInfo to the
 * task's callback.
 */
package com.cybenia.user.order;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.api.ApiCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitOrderCallback implements ApiCallBack {

    final SubmitOrderTask task;

    SubmitOrderCallback(SubmitOrderTask task) {
        this.task = task;
    }

    @Override
    public void onFinish(String s) {

        OrderManager.handleOrderResult(true, s, task.orderId);

        // code stays 0 unless the reply parses and carries a non-zero code, which sets -1 and
        // copies msg; an empty or unparseable reply therefore reports code 0.
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.code = 0;

        try {
            JSONObject object = new JSONObject(s);
            if (object.optInt("code") != 0) {
                resultInfo.code = -1;
                resultInfo.msg = object.optString("msg");
            }
        } catch (JSONException e) {
            // 忽略解析异常
        }

        task.callback.onResult(resultInfo);
    }
}
