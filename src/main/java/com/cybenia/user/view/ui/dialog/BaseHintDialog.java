/*
 * Builds a modal hint dialog whose style, layout and view ids are looked up by name at runtime in
 * the host package. The constructor inflates the layout and binds the views. Callers then fill in
 * text with the setters or setDialog, and choose either the single action button or the left/right
 * pair through showBottomAction. They attach click listeners before showing. Outside touches and
 * the back key are both swallowed, so the dialog closes only when code calls dismiss, for example
 * from a listener or the close icon, which stays hidden until showCloseImage.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {
    public BaseHintDialog(Context context) {
        // getIdentifier returns 0 when no style has this name, and Dialog then falls back to the
        // context's default dialog theme.
        super(context, context.getResources().getIdentifier("ald_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private ImageView closeView;
    private RelativeLayout rootView;
    private LinearLayout llActionView;
    /**
     * Runs from the constructor. Calling it again would replace the content view and rebind every
     * field to the new views.
     */
    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("google_base_dialog", "layout", context.getPackageName()));
        tvTitleView = findViewById(
                context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = findViewById(
                context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = findViewById(
                context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = findViewById(
                context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView = findViewById(
                context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = findViewById(
                context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = findViewById(
                context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        // The close icon starts hidden, so by default the only exits are the action buttons'
        // listeners.
        closeView.setVisibility(View.GONE);
        rootView = findViewById(
                context.getResources().getIdentifier("gowan_base_dialog_parent", "id", getContext().getPackageName()));


        // 禁止点击外部消失
        setCanceledOnTouchOutside(false);
        // 点击手机返回键 dialog 不消失
        setOnKeyListener(new OnKeyListener() {
            // Returning true consumes both the down and up events of the back key, so Dialog's
            // built-in cancel-on-back never runs. Every other key returns false and keeps its
            // normal handling.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public void setTitle(String text) {
        tvTitleView.setText(text);
    }

    public void setContent(String text) {
        tvContentView.setText(text);
    }

    public void setAction(String text) {
        tvActionView.setText(text);
    }

    /**
     * Only sets the labels of the bottom pair. The pair stays invisible until showBottomAction is
     * called.
     */
    public void setAction(String left, String right) {
         bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the single action button for the left/right row. Nothing here switches back.
     */
    public void showBottomAction(){
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }
    public void setActionClick(View.OnClickListener linListener) {
        tvActionView.setOnClickListener(linListener);
    }

    public void setBottomActionClick(View.OnClickListener leftListener,View.OnClickListener rightListener) {
        bottomLeftView.setOnClickListener(leftListener);
        bottomRightView.setOnClickListener(rightListener);
    }
    /**
     * Centers the root's children horizontally and replaces its layout params with the ones passed
     * in.
     */
    public void setRootView(LinearLayout.LayoutParams layoutParams) {
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * A null layoutParams keeps the inflated layout as it is. The three texts and the listener are
     * applied unconditionally, and a null text shows as empty in a TextView.
     */
    public void setDialog(LinearLayout.LayoutParams layoutParams,String title,String content,String action,View.OnClickListener linListener){
        if(layoutParams!=null){
            setRootView(layoutParams);
        }
        tvTitleView.setText(title);
        tvContentView.setText(content);
        tvActionView.setText(action);
        tvActionView.setOnClickListener(linListener);
    }
}
