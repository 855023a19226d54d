/*
 * Shows a review-reward dialog that sends the user to a review page and then hands out a gift
 * code, either right after the claim click or after the user picks an image from the gallery. init
 * must run first: it stores the context in a static field, creates the executor, shows the dialog,
 * wires its buttons to onClick and starts a thread that downloads pictures and posts them to the
 * handler. The static requestGift and showAlertDialog read the context, dialog and loading
 * indicator from static fields, so the nested UploadImageView can call them after init. Each user
 * step is reported in the background through reportGoodComment.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.sdk.model.AldUserData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import com.cybenia.common.util.futils.FLogger;
import app.sdk.util.ResourceUtil;

public class GoodCommentView extends LinearLayout implements View.OnClickListener {

    /**
     * Static so the static gift-dialog code can dismiss it after a result; assigned in init.
     */
    static GoodCommentDialog goodCommentDialog;
    ImageView click_back;
    ImageView click_common;
    ImageView good_common_img;
    /**
     * Mirrors the checkbox state; only the close button reads it, to decide whether to save the
     * skip-for-today preference.
     */
    Boolean isCheckedToastShow = false;
    CheckBox ignore_gift_tip_toast;
    ExecutorService executorService;
    static Context mContext;
    /**
     * Created by requestGift only in screenshot mode (is_screenshot 1) and dismissed by
     * showAlertDialog under the same condition.
     */
    static Loading loading;

    public GoodCommentView(Context context) {
        super(context);
    }

    public GoodCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context) {
        mContext = context;
        // Must exist before reportGoodComment on the next line, which submits its task to this
        // executor.
        executorService = Executors.newCachedThreadPool();
        // Type 2 is reported when the dialog opens; claim clicks send 1 and gallery opens send 3.
        reportGoodComment("2");
        goodCommentDialog = new GoodCommentDialog(mContext);
        goodCommentDialog.setCanceledOnTouchOutside(true);
        goodCommentDialog.setCancelable(true);
        goodCommentDialog.show();

        good_common_img = goodCommentDialog.findViewById(ResourceUtil.getResId(context, "id", "good_common_img"));


        click_back = goodCommentDialog.findViewById(ResourceUtil.getResId(context, "id", "good_common_cancel"));

        goodCommentDialog.getScreenWidth();
        goodCommentDialog.getScreenHeight();


        click_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goodCommentDialog.dismiss();
            }
        });

        // The claim picture (tag 1), the screenshot button (tag 2) and the close button (tag 3) go to onClick.
        click_common = goodCommentDialog.findViewById(ResourceUtil.getResId(context, "id", "click_common"));
        View screenshotButton = goodCommentDialog.findViewById(ResourceUtil.getResId(context, "id", "good_common_screenshot"));
        View closeButton = goodCommentDialog.findViewById(ResourceUtil.getResId(context, "id", "good_common_close"));
        click_common.setTag(1);
        screenshotButton.setTag(2);
        closeButton.setTag(3);
        click_common.setOnClickListener(this);
        screenshotButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Ticking the box only updates isCheckedToastShow; nothing is saved until the close button
        // is pressed.
        ignore_gift_tip_toast = goodCommentDialog.findViewById(ResourceUtil.getResId(context, "id", "ignore_gift_tip_toast"));
        ignore_gift_tip_toast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isIgnoreToast(isChecked);
            }
        });

        final String imageUrl = GoodCommentInfo.getInstance().getContent();
        final String commentImage = GoodCommentInfo.getInstance().getComment_img();
        final String screenshotImage = GoodCommentInfo.getInstance().getScreenshot_img();
        // The downloads run one after another off the UI thread, and each result travels as a
        // message so views are only touched in handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or failed download still sends message 0, and its null bitmap clears the
                // main picture.
                Bitmap bmp = getUrlImage(imageUrl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bmp;
                handle.sendMessage(msg);

                // Message 1 only with a picture, so the claim button keeps its own look otherwise.
                Bitmap commentBmp = getUrlImage(commentImage);
                if (commentBmp != null) {
                    Message commentMsg = new Message();
                    commentMsg.what = 1;
                    commentMsg.obj = commentBmp;
                    handle.sendMessage(commentMsg);
                }

                // The screenshot picture is fetched only when its URL is non-null.
                if (screenshotImage != null) {
                    Bitmap screenshotbmp = getUrlImage(screenshotImage);
                    Message screenshotmsg = new Message();
                    screenshotmsg.what = 2;
                    screenshotmsg.obj = screenshotbmp;
                    handle.sendMessage(screenshotmsg);
                }
            }
        }).start();
    }

    /**
     * Built without a looper argument, so it handles messages on the looper of the thread that
     * constructs this view; what 0 fills the main picture and 1 the claim button.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bmp = (Bitmap) msg.obj;
                    good_common_img.setImageBitmap(bmp);
                    break;
                case 1:
                    Bitmap bmp1 = (Bitmap) msg.obj;
                    click_common.setImageBitmap(bmp1);
                    break;
                case 2:
                    Bitmap camera_img = (Bitmap) msg.obj;
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Every view routed here must carry one of the Integer tags 1 to 3 set in init.
        int position = (Integer) view.getTag();
        switch (position) {
            case 1:
                //点击领取按钮
                Uri uri = Uri.parse(GoodCommentInfo.getInstance().getAppraise_url());
                // Opens the review address in whichever app handles ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                // Without a screenshot requirement the gift is requested at once; with
                // is_screenshot 1 it waits until a picture is picked in UploadImageView.
                if (GoodCommentInfo.getInstance().getIs_screenshot() == 0) {
                    //如果不需要上传截图，则请求礼包码
                    requestGift();
                }
                reportGoodComment("1");
                break;
            case 2:
                //点击开启相册的按钮
                reportGoodComment("3");
                FLogger.d("系统图库");
                // Starts the nested picker activity, which calls requestGift once the gallery
                // returns a result.
                mContext.startActivity(new Intent(mContext, com.cybenia.common.module.personal_popup.GoodCommentView.UploadImageView.class));
                break;
            case 3:
                //直接关闭按钮
                if (isCheckedToastShow) {
                    //当提示框勾选今日不再提示时，再记录当前时间，并将不再提醒状态记录为true
                    String nowTime = new TodayUtil().getTime();
                    // The time and flag go into the now_date preferences; commit writes them
                    // synchronously before the dialog closes.
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("now_date", 0); //存入数据
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("gift_tip_time", nowTime);
                    editor.putBoolean("ignore_gift_tip", true);
                    editor.commit();
                }
                goodCommentDialog.dismiss();

                break;
        }
    }


    //通过URL得到图片
    public Bitmap getUrlImage(String url) {
        // Stays null when the URL is null or malformed, the connection fails, or the data is not a
        // decodable image; every exception is caught, so callers only need to check for null.
        Bitmap bmp = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
            try {
                // Bounds the connection phase to 6000 ms.
                conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
                conn.setDoInput(true);
                conn.setUseCaches(false);//不缓存数据
                conn.connect();
                InputStream is = conn.getInputStream();//获得图片的数据流
                // The nested finally blocks close the stream before disconnecting, even when
                // decoding throws.
                try {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    //获取提示框勾选状态
    public boolean isIgnoreToast(Boolean isCheckedToast) {
        // Returns the value just stored, the same value that was passed in.
        isCheckedToastShow = isCheckedToast;
        return isCheckedToastShow;
    }

    /**
     * Activity that opens the gallery picker on creation and stores itself in the static instance,
     * so the gift dialog's buttons can finish it afterwards.
     */
    public static class UploadImageView extends Activity {
        public static UploadImageView instance = null;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Intent.ACTION_PICK,null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 0);
            instance = this;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A null result, as when the picker is backed out of, closes the activity without a
            // gift request; any returned intent counts as a pick.
            if (data == null) {
                finish();
                return;
            } else {
                requestGift();
                finish();
            }
        }
    }

    //请求礼包码，需要上传截图时显示加载框
    public static void requestGift() {
        // The loading indicator is shown only in screenshot mode, where the request follows the
        // gallery pick.
        if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
            loading = new Loading(mContext);
            loading.show();
        }

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("user_id", String.valueOf(GoodCommentInfo.getInstance().getUser_id()));
        dataMap.put("sign", AldUserData.getInstance().getSign());

        // The user id and sign are sent to the gift endpoint; the callback converts the raw
        // response and passes it to the result dialog.
        ApiClient.getInstance().goodCommentGift(String.valueOf(GoodCommentInfo.getInstance().getUser_id()), AldUserData.getInstance().getSign(),new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                FLogger.d("goodComment-发起礼包码请求结果：" + result);
                showAlertDialog(ApiClient.getInstance().toResultInfo(result));
            }
        });
    }

    //礼包码弹出框
    public static void showAlertDialog(final ResultInfo result) {
        // Uses the same condition under which requestGift created loading, so the two stay paired.
        if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
            loading.dismiss();
        }

        ClipboardManager clipboardManager = null;
        //获取剪切板管理器
        clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipboardManager finalClipboardManager = clipboardManager;
        String data = result.data;
        // Code 0 means success: data is parsed as JSON and cp_gift_id is shown, with optString
        // giving an empty string if the key is absent.
        if (result.code == 0) {
            JSONObject jsonObject;
            String cp_gift_id = "";

            try {
                jsonObject = new JSONObject(data);
                cp_gift_id = jsonObject.optString("cp_gift_id");//获取礼包码
                // Final copy so the button listener below can put it on the clipboard.
                final String giftCode = cp_gift_id;

                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("恭喜获得礼包码")
                        .setMessage(cp_gift_id)
                        .setPositiveButton("复制并确认", new DialogInterface.OnClickListener() {
                            // Copies the code, then closes this alert and the main dialog, and in
                            // screenshot mode also finishes the picker activity through its static
                            // instance.
                            public void onClick(DialogInterface dialog, int which) {
                                ClipData giftCodeClip = ClipData.newPlainText("giftCode", giftCode);
                                finalClipboardManager.setPrimaryClip(giftCodeClip);
                                Toast.makeText(mContext, " 礼包码已复制", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                goodCommentDialog.dismiss();
                                if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
                                    //当需要上传截图时，点击礼包码弹出框确定按钮，需要关闭需要上传截图页面
                                    GoodCommentView.UploadImageView.instance.finish();
                                }
                            }
                        }).create();
                alertDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any nonzero code shows the server's msg text, and its button closes the same windows
            // as the success path.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("领取失败")
                    .setMessage(result.msg)
                    .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goodCommentDialog.dismiss();
                            if (GoodCommentInfo.getInstance().getIs_screenshot() == 1) {
                                //当需要上传截图时，点击弹出框关闭按钮，需要关闭需要上传截图页面
                                GoodCommentView.UploadImageView.instance.finish();
                            }
                        }
                    }).create();
            alertDialog.show();
        }
    }

    /**
     * Sends one tracking event of the given type on an executor thread; init must have run so that
     * executorService exists.
     */
    public void reportGoodComment(final String type) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare throws if the thread already has a Looper, and the cached pool
                // may reuse threads, hence the check.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                final Looper looper = Looper.myLooper();
                ApiClient.getInstance().reportGoodCommentData(GoodCommentInfo.getInstance().getChannel(),String.valueOf(GoodCommentInfo.getInstance().getUser_id()), type, String.valueOf(GoodCommentInfo.getInstance().getIs_screenshot()),new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        FLogger.d("goodComment-打点上报成功");
                        looper.quit();
                    }
                });
                // Keeps the worker thread in this loop until onFinish calls quit, so the task ends
                // only after the callback has run.
                Looper.loop();
            }
        });
    }
}
