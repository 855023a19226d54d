/*
 * Untitled dialog that touches outside cannot dismiss, with its layout looked up by resource name
 * at runtime and helpers reporting display size and orientation.
 */
package com.cybenia.common.module.personal_popup;

import android.view.Window;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;

public class GoodCommentDialog extends Dialog {
    int screenWidth;
    int screenHeight;
    int popupWindowWidth;
    int popupWindowHeight;

    Context mContext;

    public GoodCommentDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // getIdentifier resolves the layout by name in the app package at runtime, so a layout
        // with exactly that name must exist.
        setContentView(context.getResources().getIdentifier("qxyx_good_comment", "layout", context.getPackageName()));

    }

    @Override
    public void show() {
        super.show();
    }


    public int getScreenWidth() {
        // Each call re-reads the display width and caches it in screenWidth; getScreenHeight does
        // the same for height.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return screenWidth;
    }

    public int getScreenHeight() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        return screenHeight;
    }


    //竖屏时为true，横屏为false
    public boolean isVertialScreen(Context context) {
        // Only landscape yields false; portrait and any other orientation value, such as
        // undefined, yield true.
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            return true;
        }
        return true;
    }


}
