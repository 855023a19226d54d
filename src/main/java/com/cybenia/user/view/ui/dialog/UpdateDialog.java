/*
 * An update notice dialog with a title, content text, a ProgressBar and an OK image. The layout
 * and ids are resolved by name at runtime. The title and content are fixed at construction.
 * setProgress moves the bar, and OK clicks go to the listener set through setBtOnclickListener. No
 * code in this class dismisses the dialog, so the caller has to do it, for example from that
 * listener.
 */
package com.cybenia.user.view.ui.dialog;

import android.graphics.Color;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.sdk.util.ResourceUtil;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView tittle;
    private TextView content;
    public ImageView button;
    public ProgressBar progressBar;
    private View mView;

    public UpdateDialog(Context context, String tittleString, String contentString) {
        super(context);
        // The transparent background shows only the inflated layout, and the title feature must be
        // removed before setContentView.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = getFatherView(context, "gowan_notice_action", "layout");
        this.setContentView(mView);
        tittle = (TextView) mView.findViewById(ResourceUtil.getResId(context, "gowan_notice_action_title", "id"));
        content = (TextView) mView.findViewById(ResourceUtil.getResId(context, "gowan_notice_action_content", "id"));
        button = (ImageView) mView.findViewById(ResourceUtil.getResId(context, "gowan_notice_action_ok", "id"));
        progressBar = (ProgressBar) mView.findViewById(ResourceUtil.getResId(context, "gowan_notice_action_progress", "id"));
        // The dialog is its own click listener, so the handler can be set after construction, even
        // while the dialog is showing.
        button.setOnClickListener(this);
        tittle.setText(tittleString);
        content.setText(contentString);
    }

    /**
     * ProgressBar clamps the value to the range from 0 to its max, so out-of-range values are
     * pinned at the ends instead of failing.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }


    /**
     * Null until setBtOnclickListener is called. Clicks before that are ignored.
     */
    private android.view.View.OnClickListener listener;

    public void setBtOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Inflates the layout with no parent, so the root's layout_* attributes are dropped.
     */
    public static View getFatherView(Context activity, String fatherName, String father) {
        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        view = layoutInflater.inflate(getId(activity, fatherName, father), null);
        return view;
    }

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public static int getId(Context activity, String son, String father) {
        return activity.getResources().getIdentifier(son, father, activity.getPackageName());
    }
}
