/*
 * Checks storage permission through ContextCompat, which it locates by reflection. It tries the
 * support-library class name first and the AndroidX name second, so either one on the classpath
 * works. When neither class is found, or the reflective check throws, the permission is reported
 * as held.
 */
package app.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cybenia.common.util.futils.FLogger;

import java.lang.reflect.Method;

public class PermissionChecker {

    private static String[] getStoragePermissions() {
        // On API 33 and later only the media-images permission is checked; earlier versions
        // require both external-storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }


    /**
     * 是否存在存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        Class<?> contextCompatClass = null;
        try {
            contextCompatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch(Exception e) {
        }

        if(contextCompatClass==null) {
            try {
                contextCompatClass = Class.forName("androidx.core.content.ContextCompat");
            } catch(Exception e) {
            }
        }

        //没有ContextCompat时，视为已有权限
        if(contextCompatClass==null) {
            return true;
        }
        try {
            Method method = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);
            for (String permission : getStoragePermissions()) {
                Object obj = method.invoke(null, context, permission);

                // The first permission that is not granted makes the whole result false; true
                // needs every listed permission granted.
                if((Integer)obj != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;

        } catch(Exception e) {
            FLogger.d("Exception while check has permission " + getStoragePermissions() + " Exception:" + e);
        }

        return true;
    }

}
