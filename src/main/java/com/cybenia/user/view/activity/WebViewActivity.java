/*
 * Shows a web page in a full-screen activity whose layout is built in code: a black bar with a
 * back icon above a ProgressWebView. onCreate creates the web view, builds the layout, registers
 * this activity as the JavaScript bridge "AldWebJsBridge" and loads either the intent's "url"
 * extra or a pay URL built from the current session. Page starts record pageUrl, and onPaySuccess
 * compares it with url before it reports a finished payment to the SDK callback.
 */
package com.cybenia.user.view.activity;

import app.sdk.util.ResourceUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybenia.api.ApiClient;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.SessionManager;
import com.cybenia.user.view.ui.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.ui.DialogUtils;

@SuppressLint("NewApi")
public class WebViewActivity extends Activity {
    private ProgressWebView webView;
    private LinearLayout loadLayout;
    private Activity activity;
    /**
     * url is the page this activity loaded and serves as the reference origin. Both fields are
     * volatile because bridge methods run on a WebView thread while the page callbacks write them
     * on the UI thread.
     */
    private volatile String url;
    private volatile String pageUrl;

    private void initLayout() {
        loadLayout = new LinearLayout(this);
        loadLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView mWebBackImageView = new ImageView(this);
        // The back icon is a 30dp square with 8dp left and 10dp top and bottom margins.
        RelativeLayout.LayoutParams mRParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        mRParams.setMargins(dpToPx(8), dpToPx(10), 0, dpToPx(10));
        mWebBackImageView.setLayoutParams(mRParams);

        mWebBackImageView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), ResourceUtil.getResId(WebViewActivity.this,"drawable","ald_base_btn_back_white")));
        mWebBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout mWebLayout = new RelativeLayout(this);
        mWebLayout.setGravity(Gravity.CENTER_VERTICAL);
        mWebLayout.addView(mWebBackImageView);
        mWebLayout.setBackgroundColor(Color.BLACK);
        // FILL_PARENT is the older name for MATCH_PARENT, so the bar spans the full width while
        // the web view below takes the remaining height.
        LinearLayout.LayoutParams mWebLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mWebLayout.setLayoutParams(mWebLParams);
        LinearLayout.LayoutParams mWebVLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // webView must already exist here, which is why onCreate creates it before calling
        // initLayout.
        webView.setBackgroundColor(Color.WHITE);
        loadLayout.setBackgroundColor(Color.WHITE);
        loadLayout.addView(mWebLayout);
        loadLayout.addView(webView, mWebVLParams);
        setContentView(loadLayout);
    }

    private boolean isSameOriginAsLoadedUrl(String candidate) {
        String baseUrl = url;
        if (candidate == null || baseUrl == null) {
            return false;
        }
        Uri base = Uri.parse(baseUrl);
        Uri page = Uri.parse(candidate);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost());
    }

    private int dpToPx(int dp) {
        DisplayMetrics mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        // Integer math truncates. At densityDpi 480, 30dp gives 30 * 480 / 160 = 90px.
        return dp * mMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Called from page JavaScript. Payment is reported only when the current page shares the
     * loaded URL's origin and the intent set "ald_pay" to true, and it passes the SDK's stored
     * order info.
     */
    @JavascriptInterface
    public void onPaySuccess(String ddataStr) {
        //支付成功回调
        FLogger.d("WebPayActivity onPaySuccess()");

        if (!isSameOriginAsLoadedUrl(pageUrl)) {
            return;
        }

        if(this.getIntent().getBooleanExtra("ald_pay",false)){
            GameSdkImpl.getInstance().mSdkCallback.onPayFinished(true, GameSdkImpl.getInstance().mOrderInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        activity = this;

        webView = new ProgressWebView(activity);

        initLayout();

        // The bridge is registered before the first loadUrl, so the first page can already call
        // onPaySuccess.
        webView.addJavascriptInterface(this, "AldWebJsBridge");

        // The dialog is not cancelable and is dismissed when any page finishes loading.
        final Dialog dialog = DialogUtils.createDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_loading")), false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL at page start keeps the origin check in onPaySuccess aligned
                // with the latest navigation.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                FLogger.d(" web 准备加载:" + url);
                // Returning false lets the WebView load every link itself. The override only logs
                // it.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);

        // An explicit "url" extra wins. Otherwise the pay URL is built from the session user name
        // plus cp_product_id when the intent supplies one.
        if (this.getIntent().getStringExtra("url") != null) {
            url = this.getIntent().getStringExtra("url");
        } else {
            JSONObject publicJsonObject = new JSONObject();
            try {
                publicJsonObject.put("user_name", SessionManager.getInstance().session.userName);
                if (this.getIntent().getStringExtra("cp_product_id") != null) {
                    publicJsonObject.put("cp_product_id", this.getIntent().getStringExtra("cp_product_id"));
                }
                url = ApiClient.getInstance().getWebPayUrl(publicJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy, any error from destroy is swallowed, and the
            // field is cleared so later checks see null.
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            webView = null;
        }
    }
}
