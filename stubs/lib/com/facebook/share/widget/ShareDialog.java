// Stand-in for the Facebook SDK's share dialog (not served by the package registry): there is no Facebook app here, so a share never completes, unless a test's own call makes the next one succeed.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * {@link #show} answers the registered callback at once, on the calling thread: empty content is an error, and
 * so is any other share, since no Facebook app can take it. Only {@link #testSucceedNext} (never called by the
 * SDK's main code) makes the next share with content complete with the given post id.
 */
public final class ShareDialog {
    private static String nextPostId;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (callback == null) {
            return;
        }
        if (content == null || content.isEmpty()) {
            callback.onError(new FacebookException("Nothing to share"));
            return;
        }
        String postId;
        synchronized (ShareDialog.class) {
            postId = nextPostId;
            nextPostId = null;
        }
        if (postId == null) {
            callback.onError(new FacebookException("No Facebook app is installed"));
        } else {
            callback.onSuccess(new Sharer.Result(postId));
        }
    }

    /** Test hook: the next share that has content completes with this post id. */
    public static synchronized void testSucceedNext(String postId) {
        nextPostId = postId;
    }
}
