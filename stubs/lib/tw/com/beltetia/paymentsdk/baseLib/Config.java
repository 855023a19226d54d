// Stand-in for the MyCard payment SDK (vendor library, not on Maven Central): the result extra key; nothing is paid here.
package tw.com.beltetia.paymentsdk.baseLib;

public final class Config {
    /** Extra key of the payment result that PSDKActivity returns. */
    public static final String PaySDK_Result = "PaySdkResult";

    private Config() {
    }
}
