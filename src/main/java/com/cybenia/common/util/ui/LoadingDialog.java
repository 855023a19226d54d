/*
 * Provides a full-screen loading dialog built from resources looked up by name. The constructor
 * inflates the ald_loading layout and keeps its message TextView and the frame animation from its
 * ImageView. Callers then set the text and start or stop that animation.
 */
package com.cybenia.common.util.ui;

import android.graphics.Color;
import app.sdk.util.ResourceUtil;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loading progress dialog
 */
class LoadingDialog extends Dialog {

    private AnimationDrawable animation;
    private TextView messageText;

    public LoadingDialog(Context context) {

        // The theme is resolved by name through ResourceUtil at runtime, not through a generated R
        // constant.
        super(context, ResourceUtil.getResId(context, "style", "ald_Fullscreen_theme_dialog"));

        // 设置背景透明
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置窗口透明度
        this.getWindow().setDimAmount(0.8f);
        // 设置整体标题不显示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局文件
        View view = LayoutInflater.from(context).inflate(
                ResourceUtil.getResId(context, "layout", "ald_loading"), null);

        messageText = (TextView) view.findViewById(ResourceUtil.getResId(context, "id",
                "gowan_loading_message"));
        ImageView img = (ImageView) view.findViewById(ResourceUtil.getResId(context, "id",
                "gowan_loading_img"));
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) img.getDrawable();

        // Content is set only after requestWindowFeature, because Android rejects window features
        // once content exists.
        this.setContentView(view);

    }

    /**
     * Sets the loading message text
     */
    void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Started loading animation
     */
    void startAnimation() {
        // Guarded so that repeated start calls do nothing and a null animation is skipped;
        // stopAnimation mirrors this.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    /**
     * Stop loading the animation
     */
    void stopAnimation() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }
}
