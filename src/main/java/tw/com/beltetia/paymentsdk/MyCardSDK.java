/*
 * Builds one Intent aimed at PSDKActivity, collects the payment settings and caller parameters on
 * it as extras, and then launches it for a result from either an Activity or a Fragment.
 */
package tw.com.beltetia.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.app.Fragment;
import android.util.Log;
import android.webkit.WebView;

public class MyCardSDK {

    /**
     * Shared by all setters, so extras build up across calls until launch, and setting a key again
     * overwrites it.
     */
    private Intent intent;
    private Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, PSDKActivity.class);
    }

    private void setParameter(boolean isTest, String authcode) {// '設定加值用的參數
        intent.putExtra("AuthCode", authcode);
        intent.putExtra("isTest", isTest);
    }

    public void setIsBeta(boolean IsBeta) {// IsBeta 為 true : 使用測試環境的SDK, 為false:使用正式環境的SDK , default = false;
        intent.putExtra("isBeta", IsBeta);
    }

    /**
     * Stores the values as Param0, Param1, … with Count beside them, so setParameter("a", "b")
     * gives Count=2, Param0="a" and Param1="b". PSDKActivity reads back exactly Count entries.
     */
    public void setParameter(String... params) {// 設定可由client帶進來的參數
        int idx = 0;
        int size = params.length;
        intent.putExtra("Count", size);
        for (String param : params) {
            intent.putExtra("Param" + idx, param);
            idx++;
        }
    }

    public void CreateWebViewTest() {
        Log.e("Unity", "MyCardSDK java- CreateWebViewTest()");
        WebView wb = new WebView(activity);
    }

    /**
     * The caller's onActivityResult sees request code 9999, with a PaySdkResult extra when
     * PSDKActivity sets RESULT_OK.
     */
    public void StartPayActivityForResult(boolean isTest, String authcode) {
        setParameter(isTest, authcode);
        activity.startActivityForResult(intent, 9999);
    }

    public void StartPayActivityForResult(Fragment fragment, boolean isTest, String authcode) {
        setParameter(isTest, authcode);
        fragment.startActivityForResult(intent, 9999);
    }

}
