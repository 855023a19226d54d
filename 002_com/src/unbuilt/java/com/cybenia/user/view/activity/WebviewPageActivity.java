/*
 * Shows a web page inside the app in a WebView, with a title bar, back and close controls, file
 * picking for the page and a JavaScript bridge. onCreate takes the URL from the intent extras and
 * finishes at once if it is empty. Otherwise it builds the layout, and setupWebView then
 * configures the WebView, loads the page or an offline message and installs the page and chrome
 * clients. When the page asks for a file, its callback is stored and a picker activity started.
 * onActivityResult later answers that callback according to the request code and clears it.
 */
package com.cybenia.user.view.activity;

import app.sdk.util.ResourceUtil;
import app.sdk.util.ToastUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.SessionManager;
import com.cybenia.user.view.ui.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebviewPageActivity extends Activity {
    private String url;
    /**
     * Written in onPageStarted and read by bridge calls, which WebView runs off the UI thread.
     */
    private volatile String currentUrl;
    private ProgressWebView webView;
    private TextView titleView;
    /**
     * Pending answers to the page's file chooser. onActivityResult sets each one to null after
     * passing it a result.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbackArray;

    // Exposes the role data and the current session to the page's JavaScript, while the page is on the opened page's host
    public class UserInfoBridge {
        @JavascriptInterface
        public String getUserInfo() {
            String obj = "";
            String current = currentUrl;
            String currentHost = current == null ? null : Uri.parse(current).getHost();
            // Hosts are compared ignoring case. A page that has moved to another host, or a call
            // made before any page started, gets the empty string.
            if (currentHost == null || !currentHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return obj;
            }
            if (AldTempData.getInstance().roleData != null) {
                try {
                    JSONObject jSONObject = new JSONObject(AldTempData.getInstance().roleData.toString());
                    if (SessionManager.getInstance().session != null) {
                        jSONObject.put("userId", SessionManager.getInstance().session.sessionId);
                        jSONObject.put("userName", SessionManager.getInstance().session.userName);
                    }
                    obj = jSONObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.d("android to js value :" + obj);
            return obj;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setupWebView(Context context) {
        this.webView = new ProgressWebView(this);
        this.webView.setProgressBarVisible(false);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.setScrollBarStyle(0);
        // Page scripts reach the bridge under the name KKKSDK.
        this.webView.addJavascriptInterface(new UserInfoBridge(), "KKKSDK");
        ((FrameLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "gowan_webview_container"))).addView(this.webView);
        WebSettings settings = this.webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // CookieSyncManager.createInstance has to run before getInstance is used.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Without a network, a localized error string is rendered as HTML in place of the page.
        if (ApiClient.isNetworkAvailable(this)) {
            Log.d("brightwave", "134:   " + this.url);
            this.webView.loadUrl(this.url);
        } else {
            this.webView.loadData(getResources().getString(ResourceUtil.getIdentifier(this, "string", "ald_network_error_try")), "text/html; charset=UTF-8", null);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                currentUrl = url;
                super.onPageStarted(view, url, icon);
                Logger.d("onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Logger.d("hitTestResult = " + hitTestResult);
                Logger.d("url = " + url);
                // tel: links are handed to another app through ACTION_VIEW and consumed.
                if (url.startsWith("tel:")) {
                    WebviewPageActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the link itself. That happens when
                    // there is no history to go back to, when there is no hit test result, when
                    // the hit type is 0, or when the hit's extra contains the listed host string.
                    // Otherwise the URL is loaded explicitly and true is returned.
                    if (!view.canGoBack() || hitTestResult == null) {
                        Logger.d("!view.canGoBack()");
                        return false;
                    } else if (hitTestResult != null) {
                        if (hitTestResult.getType() == 0) {
                            return false;
                        }
                        if (hitTestResult.getExtra().contains("gm.brightwave.example")) {
                            return false;
                        }
                    }
                    view.loadUrl(url);
                }
                // Any other scheme also returns true, so it is neither loaded nor passed on.
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true means the activity must answer valueCallback later, through the
                // stored reference. API 33 and above use the system photo picker under request 6,
                // and older versions use a generic chooser under request 2.
                WebviewPageActivity.this.filePathCallbackArray = valueCallback;
                if (Build.VERSION.SDK_INT >= 33) {
                    WebviewPageActivity.this.openPhotoPicker(valueCallback);
                } else {
                    WebviewPageActivity.this.openLegacyFileChooser(valueCallback);
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("webview title:" + view.getTitle());
                // Offline, the title is fixed text. Otherwise a title longer than 10 characters is
                // cut to its first 10 plus "...", so a 14-character title loses its last 4.
                if (!ApiClient.isNetworkAvailable(view.getContext())) {
                    WebviewPageActivity.this.titleView.setText("网络异常");
                } else if (WebviewPageActivity.this.titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                    String title2 = view.getTitle();
                    if (title2.length() > 10) {
                        title2 = title2.substring(0, 10) + "...";
                    }
                    WebviewPageActivity.this.titleView.setText(title2);
                }
            }
        });
    }

    private void openLegacyFileChooser(ValueCallback<Uri[]> valueCallback) {
        Logger.d("open FileChooser For Android5");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");

        // Pages opened for customer service can pick only images or video.
        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
        }

        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", intent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "File Chooser");

        startActivityForResult(chooserIntent, 2);
    }

    private void openPhotoPicker(ValueCallback<Uri[]> valueCallback){
        Logger.d("open FileChooser For Android13");
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        // The photo picker allows up to three images per request.
        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);

        startActivityForResult(intent, 6);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFormat(-3);
        this.url = getIntent().getStringExtra("webview_url");
        // The customer-service extra replaces webview_url with the URL from ApiClient. The extra's
        // own value is not used.
        if (getIntent().getStringExtra("CUSTOMER_SERVICE_URL") != null) {
            this.url = ApiClient.getInstance().getCustomerServiceUrl(this);
        }
        if (TextUtils.isEmpty(this.url)) {
            ToastUtil.showToast(this, "url为空");
            finish();
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setFlags(16777216, 16777216);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(1);
        setContentView(ResourceUtil.getIdentifier(this, "layout", "ald_webview_page"));
        ((Button) findViewById(ResourceUtil.getIdentifier(this, "id", "gowan_webview_back"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebviewPageActivity.this.handleBack();
            }
        });
        this.titleView = (TextView) findViewById(ResourceUtil.getIdentifier(this, "id", "gowan_webview_title"));
        ((ImageView) findViewById(ResourceUtil.getIdentifier(this, "id", "gowan_close"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebviewPageActivity.this.finish();
            }
        });
        setupWebView(this);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        Logger.d("webview onActivityResult");
        // When onCreate returned early, no WebView exists and results are dropped.
        if (this.webView == null) {
            return;
        }
        // Request 6 comes from the photo picker: every selected image is taken from the intent's
        // ClipData. A cancel or a missing intent answers the page with an empty array.
        if (6 == i) {
            if (intent == null || i2 != Activity.RESULT_OK) {
                // The page waits for an answer, so a cancelled pick reports an empty selection
                if (this.filePathCallbackArray != null) {
                    this.filePathCallbackArray.onReceiveValue(new Uri[]{});
                    this.filePathCallbackArray = null;
                }
                return;
            }
            Uri[] result = new Uri[intent.getClipData().getItemCount()];
            for (int i3 = 0; i3 < intent.getClipData().getItemCount(); i3++) {
                result[i3] = intent.getClipData().getItemAt(i3).getUri();
            }
            if (result.length > 0) {
                this.filePathCallbackArray.onReceiveValue(result);
            } else {
                this.filePathCallbackArray.onReceiveValue(new Uri[]{});
            }
            this.filePathCallbackArray = null;
        } else if (2 == i) {
            Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
            if (this.filePathCallbackArray == null) {
                return;
            }
            Uri result = (intent == null || i2 != Activity.RESULT_OK) ? null : intent.getData();
            if (result != null) {
                this.filePathCallbackArray.onReceiveValue(new Uri[]{result});
            } else {
                this.filePathCallbackArray.onReceiveValue(new Uri[]{});
            }
            this.filePathCallbackArray = null;
        } else if (1 == i) {
            Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
            if (this.filePathCallback == null) {
                return;
            }
            this.filePathCallback.onReceiveValue((intent == null || i2 != Activity.RESULT_OK) ? null : intent.getData());
            this.filePathCallback = null;
        }
    }

    private void handleBack() {
        // Back steps through the WebView history first, and it closes the activity only when there
        // is no earlier page.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView was built in code and added to the container, so it is destroyed here with
        // the activity.
        if (this.webView != null) {
            this.webView.destroy();
        }
    }
}
