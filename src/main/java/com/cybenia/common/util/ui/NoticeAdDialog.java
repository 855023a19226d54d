/*
 * Builds the notice dialog entirely in code: an optional centred title above a frame that holds
 * the image and a close icon pinned to the top end corner. onCreate lays out the views, then calls
 * loadImage. loadImage downloads and decodes the image on a ThreadManager worker and posts the
 * bitmap back through the ImageView, so it is set on the UI thread. Until the image arrives, or if
 * loading fails, the image area stays empty.
 */
package com.cybenia.common.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.thread.ThreadManager;
import com.cybenia.user.view.activity.WebviewPageActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Notice with an image: the image is fetched off the UI thread, a click on it opens the jump url in
 * the SDK web page, and the close control dismisses the dialog.
 */
public class NoticeAdDialog extends Dialog {

	private final String imageUrl;
	private final String jumpUrl;
	private final String title;
	/**
	 * Assigned in onCreate before loadImage starts, so the worker task always has a view to post
	 * to.
	 */
	private ImageView imageView;

	public NoticeAdDialog(Context context, String imageUrl, String jumpUrl, String title) {
		super(context);
		this.imageUrl = imageUrl;
		this.jumpUrl = jumpUrl;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, as Android rejects window features once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER);
			root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		FrameLayout frame = new FrameLayout(context);
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty jump url makes the image inert: a click does nothing and the dialog
				// stays open.
				if (TextUtils.isEmpty(jumpUrl)) {
					return;
				}
				Intent intent = new Intent(getContext(), WebviewPageActivity.class);
				intent.putExtra("webview_url", jumpUrl);
				// Passes the url and a flag value of 1 to the web page activity.
				intent.putExtra("flag", 1);
				getContext().startActivity(intent);
				// Dismissing after startActivity closes the notice once the page has been
				// launched.
				dismiss();
			}
		});
		frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView closeView = new ImageView(context);
		closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		frame.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		loadImage();
	}

	private void loadImage() {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					// Connecting and reading may each wait up to 6 seconds before throwing, which
					// lands in the catch and leaves the image blank.
					conn.setConnectTimeout(6000);
					conn.setReadTimeout(6000);
					is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode, which is then treated
					// like a failed download.
					bitmap = BitmapFactory.decodeStream(is);
				} catch (Exception e) {
					FLogger.e("NoticeAdDialog image load failed: " + e);
				} finally {
					// The stream and connection are released in finally, whether the download
					// succeeded or threw.
					if (is != null) {
						try {
							is.close();
						} catch (Exception ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				final Bitmap result = bitmap;
				if (result != null) {
					// The view is updated only through post because this runs on a worker thread;
					// with a null bitmap nothing is posted.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(result);
						}
					});
				}
			}
		});
	}
}
