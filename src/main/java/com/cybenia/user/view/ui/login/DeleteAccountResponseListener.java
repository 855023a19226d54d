/*
 * Parses the JSON reply handed to this callback. A nonzero code shows the reply's msg as a toast,
 * but only when msg is present and non-empty, and leaves the dialog open. Code 0 dismisses the
 * confirm listener's dialog and toasts a success string.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import com.cybenia.api.ApiCallBack;
import com.cybenia.sdk.GameSdkImpl;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteAccountResponseListener implements ApiCallBack {
    final DeleteAccountConfirmListener confirmListener;

    DeleteAccountResponseListener(DeleteAccountConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onFinish(String data) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 when code is missing, so a reply without a code takes the success
            // path.
            int code = jsonObject.optInt("code");
            if (code != 0) {
                if (!jsonObject.isNull("msg")) {
                    str = jsonObject.optString("msg");
                }
                if (!str.equals("")) {
                    ToastUtil.showToast(confirmListener.clickListener.activity, str);
                }
                return;
            }

            confirmListener.dialog.dismiss();

            String successDelete = confirmListener.clickListener.activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,
                    "string", "ald_account_delete_success"));
            ToastUtil.showToast(confirmListener.clickListener.activity, "" + successDelete + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
