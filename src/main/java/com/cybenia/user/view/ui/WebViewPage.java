/*
 * Container that builds one ProgressWebView with JavaScript on, zoom off, form data saved and
 * passwords not saved, and gives it the remaining space. loadUrl forwards to that view. The
 * file-chooser codes and upload callbacks are public fields for callers; this class only stores
 * the activity and title view handed to it.
 */
package com.cybenia.user.view.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {

    public ProgressWebView webView;
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    private Activity activity;

    public WebViewPage(Context context) {
        super(context);
        this.initUI(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initUI(Context context) {
        // Uses the one-argument constructor, which sizes the progress bar in dp.
        webView = new ProgressWebView(context);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);// 设置。WebView不支持页面缩放。
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);

        LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the web view all leftover space along the container's orientation,
        // horizontal unless a caller changes it.
        p.weight = 1;
        addView(webView, p);
    }

    TextView titleTextView;

    /**
     * Kept here only; it is not passed to webView, whose own setTitle(TextView) is what makes
     * titles appear.
     */
    public void setTitleTextView(TextView ti) {
        titleTextView = ti;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

}
