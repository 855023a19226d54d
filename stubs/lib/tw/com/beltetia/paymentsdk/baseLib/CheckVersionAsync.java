// Stand-in for the MyCard payment SDK (vendor library, not on Maven Central): the module version can't be checked, so it reports DownLoadFailure ("not paid").
package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;

public class CheckVersionAsync {
    private final Activity activity;

    public CheckVersionAsync(Activity activity) {
        this.activity = activity;
    }

    /** Reports DownLoadFailure to the activity (if it is an SDKListener). */
    public void execute() {
        if (activity instanceof SdkManager.SDKListener) {
            ((SdkManager.SDKListener) activity).DownLoadFailure(ApkDownLoadAsync.UNAVAILABLE);
        }
    }
}
