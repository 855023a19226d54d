/*
 * WebView that draws its own thin horizontal ProgressBar as a child and drives it from page load
 * progress. The one- and two-argument constructors add the bar, install the inner WebViewClient
 * and WebChromeClient, and hand downloads to an ACTION_VIEW intent; the three-argument constructor
 * does none of this and leaves progressbar null. WebChromeClient feeds setProgressBarProgress and
 * setTitle, and onScrollChanged moves the bar with the scroll offset. setTitle(TextView) must be
 * called before page titles appear anywhere.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;

public class ProgressWebView extends WebView {

    private static final String TAG = "ProgressWebView";
    /**
     * Null when built through the three-argument constructor; setProgressBarVisible and
     * onScrollChanged check for null.
     */
    public ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestFocus();
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0);
        progressbar.setLayoutParams(layoutParams);
        // WebView is an AbsoluteLayout subclass, which is why the bar is positioned with
        // AbsoluteLayout params holding x and y.
        addView(progressbar);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        this.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The download URL goes to whatever activity handles ACTION_VIEW; if none exists,
                // startActivity throws ActivityNotFoundException.
                context.startActivity(intent);
            }
        });
    }

    public ProgressWebView(Context context) {
        super(context);

        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT
                , ResourceUtil.dpToPx(context,6), 0, 0);

        progressbar.setLayoutParams(layoutParams);
        addView(progressbar);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());

        this.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    public ProgressWebView(Context context, AttributeSet attributeSet, int i) {
        // Only calls the superclass: no progress bar, clients or download listener are set up.
        super(context, attributeSet, i);
    }

    public void setProgressBarVisible(boolean show) {
        if (progressbar != null) {
            if (show) {
                progressbar.setVisibility(View.VISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            FLogger.d(TAG, "doUpdateVisitedHistory url=" + url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

    }

    /**
     * Returns true when the URL is loaded here; otherwise false, so the WebView itself handles
     * the navigation.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        try {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // 无法后退或没有点击结果时交给 WebView 默认处理
            if (!view.canGoBack() || hitTestResult == null) {
                FLogger.d("!view.canGoBack()");
                return false;
            }
            FLogger.d(TAG, "shouldOverrideUrlLoading url=" + url);
            // Once there is history, the URL is loaded explicitly and true stops the default
            // handling.
            view.loadUrl(url);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgressBarProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String titel) {
            super.onReceivedTitle(view, titel);
            setTitle(view.getTitle());
        }

    }

    public void setProgressBarProgress(int newProgress) {
        FLogger.d(" onProgressChanged  + newProgress" + newProgress);
        // 100 hides the bar; any other value re-shows it if hidden and sets it, e.g. 35 fills 35
        // of the default maximum of 100.
        if (newProgress == 100) {
            progressbar.setVisibility(View.GONE);
        } else {
            if (progressbar.getVisibility() == View.GONE)
                progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(newProgress);
        }
    }

    public void setTitle(String webviewTitle) {
        FLogger.d("webview title:" + webviewTitle);
        if (titleTextView != null && !TextUtils.isEmpty(webviewTitle)) {
            // Titles longer than 10 characters are cut to their first 10 and get "..." appended,
            // so a 14-character title becomes 13 characters.
            if (webviewTitle.length() > 10) {
                webviewTitle = webviewTitle.substring(0, 10);
                webviewTitle = webviewTitle + "...";
            }
            titleTextView.setText(webviewTitle);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (progressbar != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
                    .getLayoutParams();
            // Moves the bar to the current scroll offset so it stays at the top-left of the
            // visible area instead of scrolling away with the content.
            lp.x = l;
            lp.y = t;
            progressbar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private TextView titleTextView;

    /**
     * Stores the target view; setTitle(String) writes nothing until this has been called.
     */
    public void setTitle(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }
}
