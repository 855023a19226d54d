// Stand-in for the MyCard payment SDK (vendor library, not on Maven Central): the payment module can't be downloaded, so every run reports DownLoadFailure ("not paid").
package tw.com.beltetia.paymentsdk.baseLib;

import android.app.Activity;

/**
 * The real class downloads the vendor's payment APK. There is no module here: it is never present, and
 * {@link #execute()} reports {@link SdkManager.SDKListener#DownLoadFailure} to the activity at once.
 */
public class ApkDownLoadAsync {
    static final String UNAVAILABLE = "payment module unavailable";

    private final Activity activity;

    public ApkDownLoadAsync(Activity activity) {
        this.activity = activity;
    }

    /** False: no payment module has been downloaded. */
    public boolean fileIsExists() {
        return false;
    }

    /** Reports DownLoadFailure to the activity (if it is an SDKListener). */
    public void execute() {
        if (activity instanceof SdkManager.SDKListener) {
            ((SdkManager.SDKListener) activity).DownLoadFailure(UNAVAILABLE);
        }
    }

    /** Nothing was downloaded, so there is nothing to delete. */
    public void deleteExternalStoragePrivateFile() {
    }

    /** True: the (absent) module always needs a new download. */
    public boolean CheckApkVersion(int serverVersion) {
        return true;
    }

    /** "0": no module version is present. */
    public String getApkVersion() {
        return "0";
    }
}
