/*
 * A WebView that draws its own horizontal ProgressBar as a child pinned to the visible top edge.
 * ProgressChromeClient forwards load progress to setProgressBarProgress and page titles to
 * setTitle, which writes them, shortened, into an optional external TextView. ProgressViewClient
 * sends navigation through handleUrl. onScrollChanged moves the bar with the scroll offset so it
 * stays on screen. Only the one- and two-argument constructors create the bar, clients and
 * download listener; the three-argument one sets up none of them.
 */
package com.cybenia.user.view.ui;

import app.sdk.util.ResourceUtil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybenia.common.util.futils.Logger;

public class ProgressWebView extends WebView {

	public ProgressBar progressBar;
	private TextView titleView;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestFocus();
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Width -1 is MATCH_PARENT and the height is a raw 6 pixels at content position 0,0; the
		// one-argument constructor converts 6 through ResourceUtil.toPixels instead.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, 6, 0, 0));
		addView(progressBar);
		setWebViewClient(new ProgressViewClient());
		setWebChromeClient(new ProgressChromeClient());
		setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; the URL goes out as an ACTION_VIEW
				// intent, started from the constructor's context, for another app to handle.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}

	public ProgressWebView(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(
				new AbsoluteLayout.LayoutParams(-1, ResourceUtil.toPixels(context, 6), 0, 0));
		addView(progressBar);
		setWebViewClient(new ProgressViewClient());
		setWebChromeClient(new ProgressChromeClient());
		setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setProgressBarVisible(boolean visible) {
		// Guarded because the three-argument constructor leaves progressBar null.
		if (progressBar != null)
			if (visible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
	}

	/**
	 * Returns false, so the WebView goes on with its own load, except with back history and a
	 * hit-test result, where loadUrl is called and true is returned.
	 */
	public boolean handleUrl(WebView view, String url) {
		try {
			// Any exception below is reported as "not handled" (false), so the WebView loads the
			// URL itself.
			WebView.HitTestResult hit = view.getHitTestResult();
			if (!view.canGoBack() || hit == null) {
				Logger.d("!view.canGoBack()");
				return false;
			}
			Logger.d("ProgressWebView", "shouldOverrideUrlLoading url=" + url);
			view.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void setProgressBarProgress(int newProgress) {
		Logger.d(" onProgressChanged  + newProgress" + newProgress);
		// At 100 the bar is hidden; any other value makes it visible again if it was gone and sets
		// it, so 40 shows the bar at 40.
		if (newProgress == 100)
			progressBar.setVisibility(View.GONE);
		else {
			if (progressBar.getVisibility() == View.GONE)
				progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
		}
	}

	public void setTitle(String title){
		Logger.d("webview title:"+ title);
		if(titleView!=null && !TextUtils.isEmpty(title)) {
			// Titles over 10 characters are cut and marked: "Account Settings Page" becomes
			// "Account Se...".
			if (title.length() > 10) {
				title = title.substring(0, 10)+"...";
			}
			titleView.setText(title);
		}
	}


	/**
	 * Until a TextView is supplied here, the String overload ignores every title.
	 */
	public void setTitle(TextView titleView) {
		this.titleView = titleView;
	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgressBarProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Shows view.getTitle() rather than the title argument.
			setTitle(view.getTitle());
		}
	}

	private class ProgressViewClient extends WebViewClient {

		/**
		 * Delegates to handleUrl, whose return value decides whether the WebView still performs
		 * its own load.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleUrl(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			Logger.d("ProgressWebView", "doUpdateVisitedHistory url=" + url);
			super.doUpdateVisitedHistory(view, url, isReload);

		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (progressBar != null) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
					.getLayoutParams();
			// AbsoluteLayout coordinates are in content space, so copying the scroll offsets into
			// x and y keeps the bar at the visible top-left. The cast relies on the params set in
			// the constructor.
			lp.x = l;
			lp.y = t;
			progressBar.setLayoutParams(lp);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
