/*
 * Full-screen activity that loads one page in a MyWebView under a black title bar, whose back
 * arrow closes the activity. The URL comes from the "url" extra or, when that is absent, is built
 * by ApiClient from the current user name and an optional "cp_product_id" extra. The activity
 * registers itself as the JavaScript object "AldWebJsBridge", so the page can call onPaySuccess to
 * report a finished payment to the SDK callback. A loading dialog is shown while the page loads
 * and is dismissed when a page finishes.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.ResourceUtil;
import sdk.core.common.util.log.ReportLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.UserManager;
import com.cybenia.user.view.ui.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心webview
 */
@SuppressLint("NewApi")
public class WebViewActivity extends Activity {
    /**
     * Created in onCreate before initLayout adds it to the layout. onDestroy releases it and sets
     * it to null.
     */
    private MyWebView webView;
    private LinearLayout rootLayout;
    private Activity activity;
    private String url;

    /**
     * Requires webView to exist already. The root is vertical: a wrap-content title row, then the
     * web view filling the remaining height.
     */
    private void initLayout() {
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView backImg = new ImageView(this);
        // The image sits in a RelativeLayout, so it needs RelativeLayout params. At 480 dpi its
        // 30dp size is 90 pixels.
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        imgLp.setMargins(dpToPx(8), dpToPx(10), 0, dpToPx(10));
        backImg.setLayoutParams(imgLp);
        backImg.setImageBitmap(BitmapFactory.decodeResource(getResources(), ResourceUtil.getResId(this, "drawable", "ald_base_btn_back_white")));
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        /**
         * 初始化title
         */
        RelativeLayout titleLayout = new RelativeLayout(this);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.addView(backImg);
        titleLayout.setBackgroundColor(Color.BLACK);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        webView.setBackgroundColor(Color.WHITE);
        rootLayout.setBackgroundColor(Color.WHITE);

        rootLayout.addView(titleLayout);
        rootLayout.addView(webView, lp);
        setContentView(rootLayout);
    }
    /**
     * Scales by densityDpi over the 160 dpi baseline with integer arithmetic, so fractions are
     * dropped: 8dp at 240 dpi gives 12, and 10dp at 420 dpi gives 26.
     */
    private int dpToPx(int dpValue) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        return dpValue * densityDpi / 160;
    }

    //JS支付回调接口
    @JavascriptInterface
    public void onPaySuccess(String order) {
        // Page JavaScript calls this, and it runs on a WebView background thread rather than the
        // main thread. The order argument is not forwarded. When the "ald_pay" extra is true, the
        // SDK callback gets success true with GameSdkImpl's stored mOrderInfo; otherwise the call
        // only reports a log line.
        ReportLog.report("WebPayActivity onPaySuccess()");
        boolean isPayWithWeb = getIntent().getBooleanExtra("ald_pay", false);
        if (isPayWithWeb) {
            GameSdkImpl.getInstance().mSdkCallback.onPayFinished(true, GameSdkImpl.getInstance().mOrderInfo);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Kept so the web view and the loading dialog are built against this activity.
        activity = this;

        webView = new MyWebView(activity);
        initLayout();
        webView.addJavascriptInterface(this, "AldWebJsBridge");
        // 设置加载进度条
        final Dialog progressDialog = DialogUtils.showLoadingDialog(activity, GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_loading")), false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The first finished page closes the dialog, and later navigations show no loading
                // dialog.
                progressDialog.dismiss();
            }

            // Returning false lets the WebView load every navigation itself; this override only
            // logs the target.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ReportLog.report(" web 准备加载:" + url);
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);//支持数据库
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持打开新的webView
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮

        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        // The "url" extra takes priority. Otherwise a JSON object holding user_name, plus
        // cp_product_id when given, is passed to ApiClient to produce the pay page URL. If
        // building the JSON throws, url stays unset.
        if (null != getIntent().getStringExtra("url")) {
            url = getIntent().getStringExtra("url");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_name", UserManager.getInstance().userInfo.userName);
                if (null != getIntent().getStringExtra("cp_product_id"))
                    jsonObject.put("cp_product_id", getIntent().getStringExtra("cp_product_id"));
                url = ApiClient.getInstance().getWebPayUrl(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeAllViews runs before destroy. Any Throwable from destroy is swallowed so teardown
        // continues, and the field is cleared so later code can test it for null.
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable throwable) {

            }
            webView = null;
        }
    }
}
