/*
 * Shows a web page in a full-screen activity. onCreate takes the URL from the launching intent, or
 * from ApiClient when a customer-service extra is present, and closes at once if no URL results;
 * otherwise it builds the layout and adds a ProgressWebView to its container. The WebView loads
 * the URL when a network is available, and otherwise a stored HTML error message. The back button
 * and system back first step back through the WebView's history and close only when none is left,
 * while the close icon always finishes. onDestroy destroys the WebView.
 */
package com.cybenia.user.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.user.view.ui.ProgressWebView;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebviewPageActivity extends Activity {
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_13 = 6;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private String url;
    public ValueCallback<Uri> mUploadMessage;
    private ProgressWebView progressWebView;
    private TextView titleView;
    private boolean isViewNullTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        url = getIntent().getStringExtra("webview_url");
        // The extra's own value is unused: any non-null CUSTOMER_SERVICE_URL replaces the
        // webview_url address with the one ApiClient returns.
        if (!(getIntent().getStringExtra("CUSTOMER_SERVICE_URL") == null)) {
            url = ApiClient.getInstance().getCustomerServiceUrl(this);
        }
        // The two reads leave isViewNullTitle equal to the extra, or false when it is absent. An
        // absent extra reads true on the first call and then false on the second, and a false
        // extra fails the test and keeps the default false.
        if (getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", true)) {
            isViewNullTitle = getIntent().getBooleanExtra("IS_VIEW_NULL_TITLE", false);
        }
        // Leaving before setContentView means an empty or null URL never builds the layout or the
        // WebView.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, "url为空");
            finish();
            return;
        }
        //api 11 及以上开启硬件加速
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResId(this, "layout", "google_webview_page"));
        Button back = (Button) findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        titleView = (TextView) findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_title"));
        ImageView ivclose = (ImageView) findViewById(ResourceUtil.getResId(this, "id", "gowan_close"));
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initProgressWebView(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initProgressWebView(Context context) {
        // The WebView is built in code rather than from the layout, then added to the
        // gowan_webview_container frame.
        progressWebView = new ProgressWebView(this);
        progressWebView.setProgressBarVisible(false);
        progressWebView.setVerticalScrollBarEnabled(true);
        progressWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        FrameLayout container = (FrameLayout) findViewById(ResourceUtil.getResId(this, "id", "gowan_webview_container"));
        container.addView(progressWebView);
        WebSettings webSetting = progressWebView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        // 是否保存表单数据
        webSetting.setSaveFormData(true);
        // 是否保存密码
        webSetting.setSavePassword(true);
        // 是否使用内置缩放控件
        webSetting.setBuiltInZoomControls(false);
        // 辅助 WebView 设置处理关于 viewport 的 HTML meta 标签
        webSetting.setUseWideViewPort(true);
        // 设置是否可以开启多窗口
        webSetting.setSupportMultipleWindows(false);
        //能否访问 LocalStorage,存储一些结构化的数据，此方法默认为false
        webSetting.setDomStorageEnabled(true);
        //允许定位
        webSetting.setGeolocationEnabled(true);
        // The database and geolocation stores live in private app directories created by getDir
        // with mode 0.
        webSetting.setDatabasePath(getDir("databases", 0).getPath());
        webSetting
                .setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 创建cookie同步管理器并同步cookie
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // When offline, the error string resource is loaded as UTF-8 HTML in place of the page.
        if (ApiClient.isNetworkConnected(this)) {
            progressWebView.loadUrl(url);
        } else {
            progressWebView.loadData(getResources().getString(ResourceUtil.getResId(this, "string", "ald_network_error_try")), "text/html; charset=UTF-8", null);
        }
        // Setting a WebViewClient keeps link navigation inside this WebView. Its callbacks here
        // only log, and it is attached after loading has begun.
        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                FLogger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                FLogger.d("onPageFinished");
            }
        });
        progressWebView.setWebChromeClient(new WebChromeClient() {
            //加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void onBackPressed() {
        doFinish();
    }

    private void doFinish() {
        // Steps back in the page history when there is one, so the activity closes only from the
        // first page.
        if (progressWebView != null && progressWebView.canGoBack()) {
            progressWebView.goBack();
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate for an empty URL, where the WebView
        // is never created.
        if (progressWebView != null) {
            progressWebView.destroy();
        }
    }
}
