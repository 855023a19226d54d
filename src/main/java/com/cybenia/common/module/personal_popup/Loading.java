/*
 * Non-cancellable progress dialog with a transparent, undimmed window and a fixed message, shown
 * while the gift request is in flight and closed only when code calls dismiss.
 */
package com.cybenia.common.module.personal_popup;

import android.graphics.Color;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.sdk.util.ResourceUtil;

public class Loading extends Dialog {

    ProgressBar progressBar;
    TextView loadingMessage;

    public Loading(Context context) {
        super(context);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除阴影

        // Neither back presses nor outside touches close it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Has to run before setContentView below, because a window feature cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View loadingView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "qxyx_loading"), null);
        progressBar = loadingView.findViewById(ResourceUtil.getResId(context, "id", "progress_bar"));
        loadingMessage = loadingView.findViewById(ResourceUtil.getResId(context, "id", "loading_message"));
        loadingMessage.setText("审核中");
        setContentView(loadingView);
    }
}
