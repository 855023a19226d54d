/*
 * Inflates a floating view from a layout looked up by name, lets callers change its visibility,
 * and turns on two indicator dots, saving each dot that is shown as a true boolean preference.
 */
package com.cybenia.user.view.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.Prefs;

public class FloatView {
    public View contentView;

    private LinearLayout containerLayout;
    private Context mContext;

    private ImageView tweetDot;
    private ImageView packageDot;
    private boolean tweetDotShowed;
    private boolean packageDotShowed;

    public FloatView(Activity context) {
        mContext = context;

        // The cast means the layout's root must be a LinearLayout. Inflating with a null parent
        // leaves the layout params unset until the view is attached somewhere.
        contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(context, "layout", "ald_float_view"), null);
    }

    public void setVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        FLogger.d("display red dot , showTweetDot:" + showTweetDot + ",showPackageDot:" + showPackageDot);
        // Dots are only ever switched on here, never hidden. A true flag takes effect only when
        // the matching ImageView field is non-null, and it then sets the in-memory flag and the
        // stored preference together.
        if(showTweetDot && !(tweetDot == null)) {
            tweetDotShowed = true;
            tweetDot.setVisibility(View.VISIBLE);
            Prefs.putBoolean(mContext, "tweet_show", true);
        }

        if(showPackageDot && !(packageDot == null)) {
            packageDotShowed = true;
            packageDot.setVisibility(View.VISIBLE);
            Prefs.putBoolean(mContext, "package_show", true);
        }
    }
}
