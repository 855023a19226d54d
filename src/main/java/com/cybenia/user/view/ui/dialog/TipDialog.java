/*
 * Shows a modal tip dialog inflated from a named layout, with a title, two HTML-rendered content
 * lines, a confirm button, and optional close and cancel buttons. The constructor looks up each
 * view by resource name, hides the close button, or the cancel button plus its divider, according
 * to its flags, and wires each button to dismiss the dialog and call the matching listener.
 * Callers set texts and listeners after construction. Outside taps and the back key never dismiss
 * it, so only the buttons or code close it.
 */
package com.cybenia.user.view.ui.dialog;

import app.sdk.util.ResourceUtil;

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

public class TipDialog extends Dialog {

    private ImageView closeView;
    private TextView titleView;
    private TextView contentView;
    private TextView content1View;
    private TextView actionView;
    private TextView cancelView;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;
    private CloseListener closeListener;

    /**
     * Both flags are boxed Booleans that are unboxed in the if tests, so passing null throws a
     * NullPointerException.
     */
    public TipDialog(Context context, Boolean isShowClose, Boolean isShowCancel) {
        super(context, ResourceUtil.getResId(context, "style", "aldDialog"));
        setCanceledOnTouchOutside(false);

        // show dialog with ald_dialog_tips
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = ResourceUtil.getResId(context, "layout", "ald_dialog_tips");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root view's own layout_ attributes from the XML are
        // not applied.
        View dialogView = inflater.inflate(layoutId, null);

        setContentView(dialogView);
        closeView = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_close"));
        titleView = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_title"));
        contentView = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_content"));
        content1View = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_content1"));
        TextView content2View = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_content2"));
        actionView = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_action"));
        ImageView actionLine = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_action_line"));
        cancelView = findViewById(ResourceUtil.getResId(context, "id", "gowan_dialog_cancel"));
        if (!isShowClose) {
            closeView.setVisibility(View.GONE);
        }

        if (!isShowCancel) {
            cancelView.setVisibility(View.GONE);
            actionLine.setVisibility(View.GONE);
        }
        // 关闭按钮
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses first and then notifies, so the listener runs with the dialog
                // already cancelled.
                if (isShowing()) {
                    cancel();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // 确定按钮
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定回调
                if (confirmListener != null) {
                    // Unlike close and cancel, confirm notifies before dismissing, so the listener
                    // still sees the dialog showing.
                    confirmListener.onConfirm();
                }
                if (isShowing()) {
                    cancel();
                }
            }
        });
        // 取消按钮
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                // 取消回调
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Null or empty text is ignored, leaving whatever the layout already shows; the same rule
     * holds for the other text setters.
     */
    public void setCancelText(String cancelText) {
        if (!TextUtils.isEmpty(cancelText)){
            cancelView.setText(cancelText);
        }
    }

    public void setActionText(String actionText) {
        if (!TextUtils.isEmpty(actionText)) {
            actionView.setText(actionText);
        }
    }

    /**
     * Overloads Dialog's CharSequence setTitle: a String argument lands here and is parsed as HTML
     * into the custom title view, not the window title.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)){
            titleView.setText(Html.fromHtml(title));
        }
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(Html.fromHtml(content));
        }
    }
    /**
     * Only non-empty text makes the second content line visible; nothing here hides it again.
     */
    public void setContent1(String content) {
        if (!TextUtils.isEmpty(content)) {
            content1View.setVisibility(View.VISIBLE);
            content1View.setText(Html.fromHtml(content));
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCancelListener(CancelListener cancelListener) { this.cancelListener = cancelListener; }

    /**
     * Replaces the confirm handler set in the constructor, so the confirm listener is no longer
     * called and the dialog no longer dismisses itself on that click.
     */
    public void setActionClickListener(View.OnClickListener onClickListener) {
        actionView.setOnClickListener(onClickListener);
    }

    // disable back key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key, together with setCanceledOnTouchOutside(false), leaves the
        // buttons as the only way a user can close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public interface ConfirmListener {
        void onConfirm();
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface CloseListener {
        void onClose();
    }
}
