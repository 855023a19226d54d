/*
 * A tips dialog with a title, up to three HTML content lines, an action button, and an optional
 * cancel button and close icon. The two Boolean constructor flags hide the close icon, or the
 * cancel button together with its divider. The built-in click handlers close the dialog and call
 * the matching TipsActionListener, TipsCancelListener or TipsCloseListener, which can be set at
 * any time after construction. The back key and outside touches never close it.
 * setOnActionClickListener replaces the built-in action handler completely.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import app.sdk.util.ResourceUtil;

public class TipsDialog extends Dialog {

    private static final String CUSTOM_DIALOG_STYLE = "aldDialog";
    private ImageView close;
    private TextView title;
    private TextView content;
    private TextView content1;
    private TextView content2;
    private TextView action;
    private TextView cancel;
    private TipsActionListener actionListener;
    private TipsCancelListener cancelListener;
    private TipsCloseListener closeListener;

    public TipsDialog(Context context, Boolean isShowClose, Boolean isShowCancel) {
        // The style name is passed to ResourceUtil with the type argument first. The id lookups
        // below use the same argument order.
        super(context, ResourceUtil.getResId(context, "style", CUSTOM_DIALOG_STYLE));

        this.setCanceledOnTouchOutside(false);
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "google_dialog_tips"), null);
        setContentView(view);
        close = (ImageView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_close"));
        title = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_title"));
        content = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_content"));
        content1 = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_content1"));
        content2 = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_content2"));
        action = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_action"));
        ImageView line = (ImageView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_action_line"));
        cancel = (TextView) findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_cancel"));

        // Both flags are unboxed here, so passing null throws a NullPointerException.
        if (!isShowClose) {
            close.setVisibility(View.GONE);
        }

        if (!isShowCancel) {
            cancel.setVisibility(View.GONE);
            // The divider next to the cancel button is hidden with it, so no stray separator is
            // left.
            line.setVisibility(View.GONE);
        }

        // The dialog is cancelled before the close listener runs, so the callback sees it already
        // closed. cancel() also fires any DialogInterface.OnCancelListener registered through
        // Dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TipsDialog.this.isShowing()) {
                    TipsDialog.this.cancel();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // Unlike close and cancel, the confirm callback runs while the dialog is still showing,
        // and the dialog closes only afterwards.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
                if (TipsDialog.this.isShowing()) {
                    TipsDialog.this.cancel();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TipsDialog.this.isShowing()) {
                    TipsDialog.this.cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Null or empty text is ignored, so the label from the layout stays.
     */
    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancel.setText(text);
        }
    }

    public void setActionText(String text) {
        if (!TextUtils.isEmpty(text)) {
            action.setText(text);
        }
    }

    /**
     * The text is parsed as HTML, so tags are rendered rather than shown literally.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title.setText(Html.fromHtml(text));
        }
    }

    public void setContentText(String text) {
        if (!TextUtils.isEmpty(text)) {
            content.setText(Html.fromHtml(text));
        }
    }

    /**
     * The line becomes visible only when the text is non-empty. A later empty call does not hide
     * it again.
     */
    public void setContent1Text(String text) {
        if (!TextUtils.isEmpty(text)) {
            content1.setVisibility(View.VISIBLE);
            content1.setText(Html.fromHtml(text));
        }
    }

    public void setContent2Text(String text) {
        if (!TextUtils.isEmpty(text)) {
            content2.setVisibility(View.VISIBLE);
            // toString drops the HTML styling spans, and trim removes the trailing newlines that
            // block tags such as <p> leave behind.
            content2.setText(Html.fromHtml(text).toString().trim());
        }
    }

    /**
     * The listener runs before the built-in handler cancels the dialog.
     */
    public void setOnActionListenerAutoClose(TipsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setActionTag(Object tag) {
        if (action != null) {
            action.setTag(tag);
        }
    }

    /**
     * Overloads Dialog's own setOnCancelListener by parameter type. It is called only from the
     * cancel button, not when the dialog is cancelled in other ways.
     */
    public void setOnCancelListener(TipsCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnCloseListener(TipsCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Replaces the built-in handler, so actionListener is no longer called and the dialog no
     * longer closes on its own.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    /**
     * Consuming the back key's down event stops Dialog from cancelling. All other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Called from the action button's built-in handler before the dialog closes.
     */
    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener {
        void onClose();
    }
}
