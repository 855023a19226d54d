/*
 * Serves the Facebook channel behind the PayChannel and IFaceBook interfaces through one lazily
 * created instance. share builds a photo or link post and shows it in a share dialog on the UI
 * thread, registering a result callback on the instance's shared callbackManager. That callback
 * only fires once the host passes its activity result to onActivityResult, which hands it to the
 * same manager. Every outcome, and every unsupported call, is reported through answer as a
 * ResultInfo code, message and data.
 */
package com.cybenia.thirdsdk;

import com.cybenia.common.model.ResultInfo;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cybenia.user.channel.PayChannel;
import com.cybenia.user.distribute.IFaceBook;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook channel: shares a link or a picture through the share dialog and opens the fans page;
 * loaded by class name through SdkRouter. Login and invitations are not offered: those calls
 * answer code -1.
 */
public class AldFaceBookSDK implements PayChannel, IFaceBook {

    private static AldFaceBookSDK sdk;
    /**
     * Shared by every dialog that share opens, so the callbacks registered there fire only when
     * onActivityResult feeds results to this same manager.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    private AldFaceBookSDK() {
    }

    public static AldFaceBookSDK getInstance() {
        if (sdk == null) {
            sdk = new AldFaceBookSDK();
        }
        return sdk;
    }

    @Override
    public String getSDKName() {
        return "facebook";
    }

    @Override
    public boolean exist() {
        // Always reports the channel as present; init and applicationOnCreate do nothing, so no
        // setup call is needed before share or fansHome.
        return true;
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    /**
     * data is the share link (a String) or a downloaded Bitmap; text goes with it. The dialog
     * is shown on the UI thread, as the image arrives on a worker.
     */
    @Override
    public void share(final Activity activity, final Object data, final String text, final IResultInfoCallBack objCallBack) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Codes are 0 with the post id as data on success, 1 for cancel, and -1
                        // with the Facebook error message on failure.
                        answer(objCallBack, 0, "", result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        answer(objCallBack, 1, "cancel", null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        answer(objCallBack, -1, error.getMessage(), null);
                    }
                });
                ShareContent content;
                // Anything other than a Bitmap is treated as a link through String.valueOf, so
                // null data becomes the URI "null" rather than failing here.
                if (data instanceof Bitmap) {
                    content = new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder()
                            .setBitmap((Bitmap) data).setCaption(text).build()).build();
                } else {
                    content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(String.valueOf(data)))
                            .setQuote(text).build();
                }
                shareDialog.show(content);
            }
        });
    }

    /** Opens the fans page at data (its URL) in whatever app shows it. */
    @Override
    public void fansHome(Activity activity, Object data, IResultInfoCallBack objCallBack) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(data))));
            // Code 0 means only that an activity was started for the URL; if no app can handle it,
            // ActivityNotFoundException yields -1 with its message.
            answer(objCallBack, 0, "", null);
        } catch (ActivityNotFoundException e) {
            answer(objCallBack, -1, e.getMessage(), null);
        }
    }

    @Override
    public void invite(Activity activity, Object data, IResultInfoCallBack objCallBack) {
        // This and the other unsupported calls answer -1 with an empty message at once, on the
        // caller's thread.
        answer(objCallBack, -1, "", null);
    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack objCallBack) {
        answer(objCallBack, -1, "", null);
    }

    @Override
    public void logout(Activity activity, IResultInfoCallBack objCallBack) {
        answer(objCallBack, -1, "", null);
    }

    @Override
    public void login(Activity activity, IResultInfoCallBack objCallBack) {
        answer(objCallBack, -1, "", null);
    }

    @Override
    public void pay(Activity activity, String productId, String attach2, IResultInfoCallBack loginCallback) {
        answer(loginCallback, -1, "", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack callback) {
        // The manager returns false for a result it does not handle, and that case is answered -1
        // here; a handled share result goes to the callback registered in share, not to this
        // callback.
        if (!callbackManager.onActivityResult(requestCode, resultCode, data)) {
            answer(callback, -1, "", null);
        }
    }

    /**
     * Builds a fresh ResultInfo and calls onResult synchronously; a null callBack throws
     * NullPointerException.
     */
    private static void answer(IResultInfoCallBack callBack, int code, String msg, String data) {
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.code = code;
        resultInfo.msg = msg;
        resultInfo.data = data;
        callBack.onResult(resultInfo);
    }
}
