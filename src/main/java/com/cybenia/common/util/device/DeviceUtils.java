/*
 * Gathers device and app facts for the SDK: stored ids, the Android id, build fields, screen size,
 * manifest meta-data, the app label and version, plus a clipboard helper. The customer id and the
 * utma value are random UUIDs, each generated once and then read back from Prefs. getCustomerId
 * and getGaid both read the customer id, which stays empty until googleAdvertisingIdInit's
 * background task has run.
 */
package com.cybenia.common.util.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.cybenia.common.util.thread.ThreadManager;

import java.util.UUID;

import app.sdk.util.Prefs;

/**
 * 设备与应用信息
 */
public class DeviceUtils {

    public static final String USER_ID_KEY = "ald_customer_id";
    private static final String UTMA_KEY = "ald_utma";

    /**
     * Stores the device's advertising id under USER_ID_KEY, off the main thread. This build links
     * no advertising-id service, so the id is a random one kept for the install.
     */
    public static void googleAdvertisingIdInit(final Context context) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The length check makes the id write-once: a stored value is kept, so later calls
                // never replace it.
                if (Prefs.getString2(context, USER_ID_KEY).length() == 0) {
                    Prefs.putString(context, USER_ID_KEY, UUID.randomUUID().toString());
                }
            }
        });
    }

    public static String getCustomerId(Context context) {
        return Prefs.getString2(context, USER_ID_KEY);
    }

    /**
     * Returns the same stored value as getCustomerId, so it is empty before the init task has
     * stored one.
     */
    public static String getGaid(Context context) {
        return getCustomerId(context);
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getMac(Context context) {
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Callers get "" rather than null when the setting is absent.
        return id == null ? "" : id;
    }

    public static String getUtma(Context context) {
        String utma = Prefs.getString2(context, UTMA_KEY);
        // Unlike the customer id, this is created lazily on the first call, on the calling thread,
        // and then stored so every later call returns the same UUID.
        if (utma.length() == 0) {
            utma = UUID.randomUUID().toString();
            Prefs.putString(context, UTMA_KEY, utma);
        }
        return utma;
    }

    public static boolean isSimulator(Context context) {
        // Any one of the four build markers is enough to report an emulator; a device matching
        // none returns false.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, so a 1080 by 2340 display gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The application's meta-data value for the key, "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, so both that case and a missing
            // key give "". Non-string values such as numbers come back through toString.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        try {
            // Reads versionName from the installed package info; a failed package lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
