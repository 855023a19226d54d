/*
 * Shows a titled in-app browser for a URL taken from the "webview_url" extra, or from ApiClient's
 * customer service URL when a "CUSTOMER_SERVICE_URL" extra is present. onCreate validates the URL,
 * sets up the title bar and calls initWebView. That method configures a ProgressWebView, loads the
 * page or an offline message, and installs clients that filter navigation, shorten titles and open
 * file pickers. A file chooser request stores the page's callback and starts a picker under a
 * request code; onActivityResult hands the picked Uris back and clears the callback. The nested
 * JsUserInfoBridge, exposed as "KKKSDK", returns role and session data only while the current
 * page's host matches the start URL's host.
 */
package com.cybenia.user.view.activity;

import sdk.core.common.util.ResourceUtil;
import sdk.core.common.util.ToastUtil;
import sdk.core.common.util.log.ReportLog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.cybenia.sdk.AldTempData;
import com.cybenia.user.UserManager;
import com.cybenia.user.view.ui.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WebviewPageActivity extends Activity {
    private ProgressWebView webView;
    /**
     * Single-Uri upload callback, answered under FILECHOOSER_RESULTCODE and cleared after one
     * delivery.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser, then answered once and cleared by onActivityResult under request
     * code 2 or 6.
     */
    public ValueCallback<Uri[]> uploadMessageArray;
    private TextView titleView;
    private String pageUrl;
    /**
     * onPageStarted writes this on the main thread and JsUserInfoBridge reads it on the JavaScript
     * bridge thread, hence volatile.
     */
    private volatile String currentUrl;
    /**
     * Must run after setContentView, because the web view is added to the gowan_webview_container
     * view found in the current layout.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView(Context context) {
        this.webView = new ProgressWebView(this);
        webView.setProgressBarVisible(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.addJavascriptInterface(new JsUserInfoBridge(), "KKKSDK");

        FrameLayout layout = (FrameLayout) findViewById(ResourceUtil.getResource(WebviewPageActivity.this,"id","gowan_webview_container"));
        layout.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // 设置内建的缩放工具 这个是隐藏缩放按钮
        settings.setBuiltInZoomControls(false);

        // 设置这个属性可以默认使设置网页的装载并符合屏幕宽度，然后进行缩放适合大小。
        settings.setUseWideViewPort(true);
        // 设置是否支持多视窗
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // getDir with mode 0 (private) creates or opens app-private directories for the web
        // database and geolocation data.
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();//注意必须同步cookie

        // Without a network, a string resource is loaded as inline HTML in place of the page, so
        // the URL is not requested.
        if (ApiClient.isNetworkAvailable(this)) {
            Log.d("portal", "134:   "+pageUrl);
            webView.loadUrl(pageUrl);
        } else {
            webView.loadData(getResources().getString(ResourceUtil.getResource(this,"string","ald_network_error_try")), "text/html; charset=UTF-8", null);
        }


        webView.setWebViewClient(new WebViewClient(){
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded for JsUserInfoBridge's host check. It follows each page being loaded,
                // not only the first URL.
                currentUrl = url;
                ReportLog.log("onPageStarted");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ReportLog.log("onPageFinished");
            }

            // tel: links are passed to the system and never load in the web view. http and https
            // links load normally on the first page, when there is no hit test result, for hit
            // type 0 (UNKNOWN_TYPE), and for hits whose extra contains "gm.portal.example". Any
            // other http or https link is loaded by an explicit loadUrl. Every other scheme
            // returns true and is not loaded.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hr = view.getHitTestResult();
                ReportLog.log("hitTestResult = " + hr);
                ReportLog.log("url = " + url);
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                }
                else if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (!view.canGoBack()||hr==null) {
                        ReportLog.log("!view.canGoBack()");
                        return false;
                    }
                    if (hr != null) {
                        if (hr.getType() == 0) {
                            return false;
                        }else if(hr.getExtra() != null && hr.getExtra().contains("gm.portal.example")){
                            return false;
                        }
                    }
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Returning true tells the WebView that this activity now holds filePathCallback and
            // will answer it. From Android 13 the system photo picker is used; earlier versions
            // use a generic content chooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageArray = filePathCallback;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openFileChooserForAndroid13(filePathCallback);
                } else {
                    openFileChooserForAndroid5(filePathCallback);
                }
                return true;
            }

            // Without a network the title is fixed. Otherwise a title longer than 10 characters is
            // cut to 10 and followed by "...", so a 14-character title becomes its first 10
            // characters plus three dots.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ReportLog.log("webview title:"+view.getTitle());
                if(!ApiClient.isNetworkAvailable(view.getContext())){
                    titleView.setText("网络异常");
                }else{
                    //设置标题
                    if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                        String titleStr = view.getTitle();
                        if(titleStr.length()>10){
                            titleStr = titleStr.substring(0, 10);
                            titleStr += "...";
                        }
                        titleView.setText(titleStr);
                    }

                }

            }
        });
    }


    //5.0之后
    private void openFileChooserForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        ReportLog.log("open FileChooser For Android5");
        // Any MIME type is offered, and for the customer service page EXTRA_MIME_TYPES narrows the
        // choice to images and videos. The intent is wrapped in ACTION_CHOOSER so the user picks
        // which app handles it.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        if(getIntent().getStringExtra("CUSTOMER_SERVICE_URL")!=null){
            i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*","video/*"});
        }

         Intent fileChooser = new Intent(Intent.ACTION_CHOOSER);
        fileChooser.putExtra(Intent.EXTRA_INTENT, i);
        fileChooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        startActivityForResult(fileChooser, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    //android13之后
    private void openFileChooserForAndroid13(ValueCallback<Uri[]> uploadMessageArray) {
        ReportLog.log("open FileChooser For Android13");
        // The photo picker offers images only and allows at most 3 picks. Its result comes back
        // under FILECHOOSER_RESULTCODE_FOR_TIRAMISU.
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 3);
        startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_TIRAMISU);
    }

    /**
     * Shared by the back button and the system back key. It steps back through web history and
     * closes the activity only when no history is left.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        pageUrl = getIntent().getStringExtra("webview_url");

        // The customer service URL replaces any webview_url extra. If the result is null or empty,
        // the activity shows a toast and finishes before any layout is set.
        if(getIntent().getStringExtra("CUSTOMER_SERVICE_URL")!=null){
            pageUrl=ApiClient.getInstance().getCustomerServiceUrl(this);
        }

        if(TextUtils.isEmpty(pageUrl)){
            ToastUtil.show(this,"url为空");
            finish();
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // requestWindowFeature has to precede setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getResource(this,"layout","ald_webview_page"));
        Button returnBtn = (Button) findViewById(ResourceUtil.getResource(this,"id","gowan_webview_back"));
        returnBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleBack();
            }
        });
        titleView = (TextView) findViewById(ResourceUtil.getResource(this,"id", "gowan_webview_title"));
        ImageView closeBtn = (ImageView) findViewById(ResourceUtil.getResource(this,"id", "gowan_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last so the container and titleView already exist when the web view and its title
        // callback use them.
        initWebView(this);

    }

    /**
     * Request codes matched in onActivityResult: 1 answers uploadMessage, 2 the pre-Android 13
     * chooser and 6 the Android 13 photo picker.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private final static int FILECHOOSER_RESULTCODE_FOR_TIRAMISU = 6;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ReportLog.log("webview onActivityResult");
        // A result that arrives after the web view is gone is dropped, and no pending callback is
        // answered.
        if(webView==null){
            return;
        }
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
            {
                ReportLog.log("onActivityResult FILECHOOSER_RESULTCODE");
                Uri result=null;
                if(uploadMessage==null)
                    return;
                // A cancelled picker or missing data is delivered as a null Uri.
                if (null == intent || resultCode != RESULT_OK) {
                    result = null;
                } else {
                    result = intent.getData();
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
            break;

            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5: {
                ReportLog.log("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
                if(uploadMessageArray==null)
                    return;
                Uri result=null;
                if (null == intent || resultCode != RESULT_OK) {
                    result = null;
                } else {
                    result = intent.getData();
                }
                // The page always receives an array: one element on success, or an empty array on
                // cancel, never null.
                if (null != result)
                    this.uploadMessageArray.onReceiveValue(new Uri[]{result});
                else
                    this.uploadMessageArray.onReceiveValue(new Uri[0]);
                this.uploadMessageArray = null;
            }
            break;
            case FILECHOOSER_RESULTCODE_FOR_TIRAMISU: {
                if (uploadMessageArray == null) return;
                // 获取选择图片的Uri
                Uri[] uris = new Uri[0];
                // Picked Uris are read only from ClipData. With a cancelled picker, no intent or
                // no ClipData, the page receives an empty array.
                ClipData clip = (null != intent && resultCode == RESULT_OK) ? intent.getClipData() : null;
                if (clip != null) {
                    uris = new Uri[clip.getItemCount()];
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        ClipData.Item item = clip.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
                // 向模块传回数据
                if (uris.length > 0) {
                    this.uploadMessageArray.onReceiveValue(uris);
                } else {
                    this.uploadMessageArray.onReceiveValue(new Uri[0]);
                }
                // Clearing the callback keeps a late or repeated result from answering the same
                // request twice.
                uploadMessageArray = null;
            }
            break;

        }
    }

    public class JsUserInfoBridge {
        /**
         * Runs on the JavaScript bridge thread, and currentUrl is copied once so every check sees
         * the same value. The result is the empty string when no page has started, when the hosts
         * differ (compared ignoring case), when roleData is null or when JSON parsing fails.
         * Otherwise it is roleData's JSON text; when a session exists, userId is set to the
         * session id and userName is added.
         */
        @JavascriptInterface
        public String getUserInfo() {
            String value = "";
            String current = currentUrl;
            String currentHost = current == null ? null : Uri.parse(current).getHost();
            if (currentHost == null || !currentHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                return value;
            }
            if(AldTempData.getInstance().roleData!=null){
                try {
                    // Parsing the toString form builds a separate object, so the added user fields
                    // leave roleData unchanged.
                    JSONObject roleJsonObj = new JSONObject(AldTempData.getInstance().roleData.toString());
                    if(UserManager.getInstance().session!=null){
                        roleJsonObj.put("userId",UserManager.getInstance().session.sessionId);
                        roleJsonObj.put("userName",UserManager.getInstance().session.userName);
                    }
                    value = roleJsonObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ReportLog.log("android to js value length :" + value.length());
            return value;
        }

    }

    public void onBackPressed() {
        handleBack();
    }

    protected void onDestroy() {
        super.onDestroy();
        if(webView!=null){
            webView.destroy();
        }
    }



}
