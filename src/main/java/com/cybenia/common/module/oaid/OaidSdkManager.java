/*
 * Fetches the device OAID through an optional library and answers with an empty string whenever it
 * cannot. getInstance checks once by reflection whether the library class is present; getOAID then
 * either asks the library or reports empty.
 */
package com.cybenia.common.module.oaid;

import android.content.Context;

import com.cybenia.common.callback.ResultCallBack;
import com.flayone.oaid.MyOAID;

public class OaidSdkManager {

    private static OaidSdkManager instance;
    static boolean hasOaidApi = false;

    public static OaidSdkManager getInstance() {
        if (instance == null) {
            instance = new OaidSdkManager();
            try {
                // The lookup fixes hasOaidApi for the whole process because it runs only when the
                // singleton is first created.
                Class.forName("com.flayone.oaid.MyOAID");
                hasOaidApi = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                hasOaidApi = false;
            }
        }
        return instance;

    }

    public void getOAID(Context context, ResultCallBack callBack) {
        if (hasOaidApi) {
            boolean isSupport = MyOAID.isSupportOAID(context);
            // Unsupported devices get onSuccess with an empty string rather than an error, so
            // callers must treat empty as no OAID.
            if (!isSupport) {
                callBack.onSuccess("");
                return;
            }
            MyOAID.getOAID(context, new com.flayone.oaid.ResultCallBack() {
                public void onResult(String oaid) {
                    callBack.onSuccess(oaid);
                }

            });
        } else {
            callBack.onSuccess("");
        }
    }


}
