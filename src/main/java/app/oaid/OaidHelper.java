/*
 * Reports a device advertising identifier (OAID) to a callback, with an empty string as the
 * fallback. getInstance must run first. It creates the single instance and checks once, by class
 * name, whether the OAID library is on the classpath, then caches the answer in oaidSupported.
 * getOaid touches the library only when that check succeeded, so a missing library yields ""
 * rather than a class-loading error.
 */
package app.oaid;

import android.content.Context;

import com.cybenia.common.callback.ResultCallBack;
import com.flayone.oaid.MyOAID;

public class OaidHelper {

    static boolean oaidSupported = false;
    private static OaidHelper instance = null;

    public static OaidHelper getInstance() {
        if(instance==null) {
            instance = new OaidHelper();
            try {
                Class.forName("com.flayone.oaid.MyOAID");
                oaidSupported = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                oaidSupported = false;
            }
        }
        return instance;
    }

    public void getOaid(Context context, ResultCallBack callback){
        if(oaidSupported) {
            if(MyOAID.isSupportOAID(context)) {
                MyOAID.getOAID(context, new com.flayone.oaid.ResultCallBack() {
                    @Override
                    public void onResult(String oaid) {
                        callback.onSuccess(oaid);
                    }

                });
            } else {
                callback.onSuccess("");
            }
        } else {
            callback.onSuccess("");
        }
    }

}
