/*
 * Runs the payment flow. After a short delay it makes sure a downloaded APK is present and
 * current, loads it, and starts an activity from it by class name. Background tasks report through
 * the SDKListener callbacks, which either download again or call openPaymentSDK. Results come back
 * under request code 9999 from the loaded activity and 8888 from WebViewActivity, and a success
 * reaches the caller as a PaySdkResult extra. Static fields carry the web URL and dialog texts. On
 * API 19 or lower, isVer19ing and the application's wvResult and dataSchema hold a web result back
 * until onStart.
 */
package tw.com.beltetia.paymentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import tw.com.beltetia.paymentsdk.baseLib.ApkDownLoadAsync;
import tw.com.beltetia.paymentsdk.baseLib.CheckVersionAsync;
import tw.com.beltetia.paymentsdk.baseLib.SdkManager;
import tw.com.beltetia.paymentsdk.https.WebViewActivity;
import tw.com.beltetia.sdk.libs.PSDKApplication;

public class PSDKActivity extends Activity implements SdkManager.SDKListener {

    /**
     * A new instance is created before each execute, and openPaymentSDK reads its APK version.
     */
    private ApkDownLoadAsync DownLoadtask;// 用來判斷是否需要下載SDK APK 檔 AsyncClass
    private final String TAG = "PSDKActivity";
    private ProgressDialog Pd;
    private CheckVersionAsync Asynctask = null;
    /**
     * Set on KITKAT (API 19) or lower when a web step starts. While it is true, onActivityResult
     * ignores results and onStart replays them from the application's stored values.
     */
    public static boolean isVer19ing = false;
    /**
     * These four are set from a RESULT_FIRST_USER result before WebViewActivity starts, and the
     * three texts feed showDialog.
     */
    public static String url;
    public static String strSuccess;
    public static String strFail;
    public static String strConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("MyCardSDK", "PSDKActivity_onCreate()");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        setContentView(layout);

        initProgressDialog();
        Pd.show();

        // runCheckVersion runs 1200 ms later on the main thread's handler, while the progress
        // dialog is showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runCheckVersion();
            }
        }, 1200);
    }

    private void runCheckVersion() {
        DownLoadtask = new ApkDownLoadAsync(PSDKActivity.this);
        // 先確認 apk 是否存在，如果不存在 直接執行 Down Load apk
        if (!DownLoadtask.fileIsExists()) {
            // When the download finishes, DownLoadFinish opens the payment activity.
            DownLoadtask.execute();
        } else {
            // The version check reports through DoSyncResult.
            Asynctask = new CheckVersionAsync(PSDKActivity.this);
            Asynctask.execute();
        }
    }

    /**
     * Logs each loader in the parent chain, tagged with msg plus its depth, and finally logs the
     * null at the end of the chain.
     */
    private void logClassLoader(String msg) {
        ClassLoader cl = this.getClass().getClassLoader();
        int i = 0;
        try {
            while (cl != null) {
                Log.e(msg + i, cl + "");
                i++;
                cl = cl.getParent();
            }
            Log.e(msg + i, cl + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("MyCardSDK", "PSDKActivity.onStart()");
        // Replays a held-back web result. Only when dataSchema is non-empty are the flag and
        // stored values cleared and the result passed to onActivityResult as request 8888, with
        // wvResult as its code. Otherwise it waits for a later onStart.
        if (isVer19ing) {
            int resultCode = ((PSDKApplication) getApplication()).wvResult;
            String data = ((PSDKApplication) getApplication()).dataSchema;
            if (data != null && !data.isEmpty()) {
                isVer19ing = false;
                ((PSDKApplication) getApplication()).wvResult = 0;
                ((PSDKApplication) getApplication()).dataSchema = null;
                Intent intent = new Intent();
                intent.putExtra("PaySdkResult", data);
                onActivityResult(8888, resultCode, intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MyCardSDK", "PSDKActivity.onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("MyCardSDK", "PSDKActivity.onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("MyCardSDK", "PSDKActivity.onStop()");
        // Dismisses the loading dialog once this activity is no longer visible.
        Pd.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MyCardSDK", "PSDKActivity.onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MyCardSDK", "PSDKActivity.onActivityResult");
        Log.e("MyCardSDK", "PSDKActivity.onActivityResult : requestCode = " + requestCode + "  resultCode = " + resultCode);
        if (isVer19ing) // 如果是vers <= 19 要等 onStart 之後再重新執行一次onActivityResult
            return;
        // Request codes other than 9999 and 8888 are ignored.
        switch (requestCode) {
        case 9999:
            ((PSDKApplication) getApplication()).RemoveApk(); // 結束 apk 時移除已載入的 apk
            resultOfPaymentHandle(resultCode, data);
            break;
        case 8888:
            switch (resultCode) {
            case Activity.RESULT_CANCELED:
                showDialog(strFail);
                break;
            case Activity.RESULT_OK:
                // Removes every literal "***" from the text, so "A***B" becomes "AB".
                String txIDstr = data.getStringExtra("PaySdkResult").replace("***", "");
                setResult(Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", txIDstr));
                showDialog(strSuccess);
                break;
            case Activity.RESULT_FIRST_USER:
                // After 1200 ms, opens the loaded billing web activity with the returned text as
                // its call style, and holds results back again on API 19 or lower.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            isVer19ing = true;
                        }
                        openPaymentSDKForFarEas(data.getStringExtra("PaySdkResult"));
                    }
                }, 1200);
                break;
            default:
                // Finishes without setting a new result.
                finish();
                break;
            }
            break;
        }
    }

    /**
     * The dialog cannot be cancelled, and its button finishes the activity, keeping any result set
     * just before.
     */
    private void showDialog(String s) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false).setMessage(s).setPositiveButton(strConfirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private void resultOfPaymentHandle(int resultCode, Intent data) {
        switch (resultCode) {
        case Activity.RESULT_OK:
            setResult(Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", data.getStringExtra("PaySdkResult").replace("***", "")));
            finish();
            break;
        case Activity.RESULT_CANCELED:
            // A cancel can still carry an outcome in the application's dataSchema. If it is
            // non-empty, it is returned as RESULT_OK and cleared; otherwise the caller keeps the
            // default cancel.
            String dataStr = ((PSDKApplication) getApplication()).dataSchema;
            if (dataStr != null && !dataStr.isEmpty()) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("PaySdkResult", dataStr));
                ((PSDKApplication) getApplication()).dataSchema = null;
            }

            finish();
            break;
        case Activity.RESULT_FIRST_USER:
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                isVer19ing = true;
            }
            // Keeps the texts and URL for the web step, whose result comes back as request 8888.
            strSuccess = data.getStringExtra("Success");
            strFail = data.getStringExtra("Fail");
            strConfirm = data.getStringExtra("Confirm");
            Intent intent = new Intent(this, WebViewActivity.class);
            PSDKActivity.url = data.getStringExtra("URL");
            startActivityForResult(intent, 8888);
            break;
        }
    }

    public void openPaymentSDK() {

        logClassLoader("LoadApk前");
        ((PSDKApplication) getApplication()).LoadApk();// 開啟真正的class 前先載入 apk
        logClassLoader("LoadApk後");
        Class TmpClass;
        Bundle bundle = new Bundle();
        Intent OptoPayment = null;

        try {

            // Resolves only after LoadApk has made the downloaded classes reachable through this
            // loader.
            TmpClass = this.getClassLoader().loadClass("soft_world.mycard.paymentapp.ui.MainActivity");
            OptoPayment = new Intent(this, TmpClass);

            bundle.putString("AuthCode", getIntent().getStringExtra("AuthCode"));
            bundle.putBoolean("isBeta", getIntent().getBooleanExtra("isBeta", false)); // default = false;
            bundle.putBoolean("isTest", getIntent().getBooleanExtra("isTest", true)); // default = true;

            // Sent as apkVersion(sdkVersion), so APK version 5 and sdkVersion 2 give "5(2)".
            bundle.putString("Ver", DownLoadtask.getApkVersion() + "(" + ((PSDKApplication) getApplication()).sdkVersion + ")");

            // Count goes on the Intent itself, while Param0 to Param(Count-1) go into the bundle.
            // A Count of 0 copies nothing.
            int Count = getIntent().getIntExtra("Count", 0);
            if (Count != 0) {
                OptoPayment.putExtra("Count", Count);
                for (int i = 0; i < Count; i++) {
                    bundle.putString("Param" + i, getIntent().getStringExtra("Param" + i));
                }
            } else {
                Log.e("MyCardSDK", "PSDKActivity.openPaymentSDK: No other Bubdle parameters.");
            }

            OptoPayment.putExtras(bundle);
            startActivityForResult(OptoPayment, 9999);

        } catch (Exception e) {
            // Any exception, not only a missing class, deletes the stored APK and downloads again,
            // and DownLoadFinish then calls this method again.
            Log.e("MyCardSDK", "PSDKActivity.openPaymentSDK: ClassNotFoundException" + e.getMessage());
            e.printStackTrace();
            DownLoadtask = new ApkDownLoadAsync(PSDKActivity.this);
            DownLoadtask.deleteExternalStoragePrivateFile();
            // 下載運作所有class apk 檔
            DownLoadtask.execute();
        }
    }

    public void openPaymentSDKForFarEas(String callStyle) {
        logClassLoader("LoadApk前");
        ((PSDKApplication) getApplication()).LoadApk();// 開啟真正的class 前先載入 apk
        logClassLoader("LoadApk後");
        Class TmpClass;
        Intent OptoPayment = null;
        try {
            // Unlike openPaymentSDK, a failure here does not download again. It clears the flag
            // and closes the activity.
            TmpClass = this.getClassLoader().loadClass("soft_world.mycard.paymentapp.ui.billing.BillingWebViewActivity");
            OptoPayment = new Intent(this, TmpClass);
            OptoPayment.putExtra("Call_iStyle", callStyle);
            startActivityForResult(OptoPayment, 9999);
        } catch (Exception e) {
            e.printStackTrace();
            isVer19ing = false;
            finish();
        }
    }

    /**
     * The dialog is cancelable, so Back dismisses it without stopping the pending check.
     */
    private void initProgressDialog() {
        Pd = new ProgressDialog(this);
        Pd.setMessage("加載中...");
        Pd.setCancelable(true);
    }

    @Override
    public void DownLoadFinish() {
        openPaymentSDK(); // 開啟儲值平台
    }

    @Override
    public void DownLoadFailure(String msg) {
        // Shows the error, and the only button finishes the activity without setting a result.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void DoSyncResult(int result) {
        if (DownLoadtask.CheckApkVersion(result)) { // 需要更新: 刪除本機的檔案並下載最新版本
            // A new task object runs the delete and the download, and its DownLoadFinish leads to
            // openPaymentSDK.
            DownLoadtask = new ApkDownLoadAsync(PSDKActivity.this);
            DownLoadtask.deleteExternalStoragePrivateFile();
            DownLoadtask.execute();
        } else // 現有的apk是最新版本
            openPaymentSDK();// 開啟儲值平台
    }
}
