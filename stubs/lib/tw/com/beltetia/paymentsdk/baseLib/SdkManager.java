// Stand-in for the MyCard payment SDK (vendor library, not on Maven Central): the listener the payment activity implements.
package tw.com.beltetia.paymentsdk.baseLib;

public final class SdkManager {
    private SdkManager() {
    }

    public interface SDKListener {
        void DownLoadFinish();

        void DownLoadFailure(String msg);

        void DoSyncResult(int result);
    }
}
