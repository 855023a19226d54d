// Stand-in for the MyCard payment SDK (vendor library, not on Maven Central): the vendor's payment web page; it closes at once with RESULT_CANCELED ("not paid").
package tw.com.beltetia.paymentsdk.https;

import android.app.Activity;
import android.os.Bundle;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
