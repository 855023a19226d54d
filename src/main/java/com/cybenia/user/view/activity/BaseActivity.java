/*
 * Base for the SDK's activities that picks the requested orientation before super.onCreate. On API
 * level 26, or with a translucent theme, the activity follows the orientation of the activity
 * below it. Otherwise the subclass's getScreenOrientation value applies, unless it is -1.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends Activity {
    /**
     * @Description 判断主题是否是透明主题
     */
    private boolean isTranslucent() {
        boolean isTranslucent = false;
        try {
            // Reads the platform's Window styleable array and ActivityInfo.isTranslucentOrFloating
            // through reflection; any failure along the way is logged and reported as not
            // translucent.
            Class<?> classAndroidRStyleable = Class.forName("com.android.internal.R$styleable");
            Field fieldWindow = classAndroidRStyleable.getField("Window");
            int[] inValue = (int[]) fieldWindow.get(null);
            TypedArray typeArray = obtainStyledAttributes(inValue);
            Method  method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, typeArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    /**
     * 获得页面适配方向
     */
    public abstract int getScreenOrientation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The || short-circuits, so on API level 26 the theme is never inspected.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O || isTranslucent()) {
            //透明主题或android 8.0下跟随下层Activity的方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            //方向为-1时不设置方向
            if (getScreenOrientation() != -1) {
                setRequestedOrientation(getScreenOrientation());
            }
        }
        // The orientation is requested before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

}
