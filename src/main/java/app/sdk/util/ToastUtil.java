/*
 * Shows text in one shared Toast. The Toast is created on the first call and reused afterwards by
 * changing its text, so the first caller's context and the long duration stay fixed for the
 * process. Calls made from a background thread are posted to the main looper.
 */
package app.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class ToastUtil {

    static class MainHandler extends Handler {

        /**
         * Adds nothing over Handler; handleMessage only defers to the base class.
         */
        public MainHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    private static Context appContext;
    private static Toast toast;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Uses the context stored by setAppContext, which must be called before the first toast is
     * created here.
     */
    public static void showToast(String message) {
        if(toast==null) {
            toast = Toast.makeText(appContext, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        showOnMainThread();
    }

    public static void showToast(Context context, String message) {
        if(toast==null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        showOnMainThread();
    }

    public static void showToast(Context context, int textId) {
        if(toast==null) {
            toast = Toast.makeText(context, textId, Toast.LENGTH_LONG);
        } else {
            toast.setText(textId);
        }
        showOnMainThread();
    }

    private static void showOnMainThread() {
        if(toast==null) {
            return;
        }
        //如果不是主线程的话，在主线程中执行
        if(Looper.myLooper() != Looper.getMainLooper()) {
            // The posted task reads the shared toast when it runs, so a setText call made before
            // then changes the text that is shown.
            new MainHandler(Looper.getMainLooper()).post(() -> toast.show());
            return;
        }
        toast.show();
    }


}
