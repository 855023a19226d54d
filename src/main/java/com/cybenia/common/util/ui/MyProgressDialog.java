/*
 * A full-screen dialog with a transparent background and heavy dimming that shows a loading
 * layout: a message text and an image whose drawable animates frame by frame. DialogHelper creates
 * it, sets the message, shows it and starts the animation, and stops the animation when it is
 * dismissed.
 */
package com.cybenia.common.util.ui;

import android.graphics.Color;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import app.sdk.util.ResourceUtil;

class MyProgressDialog extends Dialog {
	private TextView mMessage;
	private AnimationDrawable animationDrawable;

	public MyProgressDialog(Context context) {
		super(context, ResourceUtil.getResId(context, "style", "ald_Fullscreen_theme_dialog"));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setDimAmount(0.8f);
		// Android requires window features to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(context)
				.inflate(ResourceUtil.getResId(context, "layout", "google_loading"), null);
		mMessage = contentView
				.findViewById(ResourceUtil.getResId(context, "id", "gowan_loading_message"));
		ImageView imageView = contentView.findViewById(ResourceUtil.getResId(context, "id", "gowan_loading_img"));
		// The image's drawable in the layout must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		setContentView(contentView);
	}

	void setMessage(String message) {
		mMessage.setText(message);
	}

	void startAnimation() {
		// Checking isRunning first makes repeated start or stop calls harmless.
		if (animationDrawable != null && !animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}

	void stopAnimation() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
