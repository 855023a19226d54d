/*
 * Shows a gift code with a title, a content line and a copy button, using a style, layout and ids
 * resolved by name at runtime. The close icon dismisses the dialog and outside touches are
 * ignored. The back key keeps Dialog's default handling. The copy button has no behavior until a
 * listener is passed to setCopyCodeClick.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class GiftDialog extends Dialog {
    public GiftDialog(Context context) {
        super(context, context.getResources().getIdentifier("ald_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    public TextView title;
    public TextView content;
    public TextView giftCodeView;
    /**
     * Package-private, unlike the other text views. Its text is set through setCloseText and its
     * click handler through setCopyCodeClick.
     */
    TextView copyCodeView;
    private ImageView closeView;

    public void init(Context context) {
        setContentView(context.getResources().getIdentifier("gowan_dialog_gift", "layout", context.getPackageName()));
        copyCodeView = findViewById(
                context.getResources().getIdentifier("copy_code", "id", getContext().getPackageName()));
        title = findViewById(
                context.getResources().getIdentifier("title", "id", getContext().getPackageName()));
        content = findViewById(
                context.getResources().getIdentifier("content", "id", getContext().getPackageName()));
        giftCodeView = findViewById(
                context.getResources().getIdentifier("gift_code", "id", getContext().getPackageName()));
        closeView = findViewById(
                context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));

        // 禁止点击外部消失
        setCanceledOnTouchOutside(false);

        // The close icon is the only dismissal wired up inside this class.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setCode(String code) {
        giftCodeView.setText(code);
    }

    /**
     * Despite the name, this sets the label of the copy button.
     */
    public void setCloseText(String code) {
        copyCodeView.setText(code);
    }

    /**
     * Replaces any earlier click handler on the copy button.
     */
    public void setCopyCodeClick(View.OnClickListener linListener) {
        copyCodeView.setOnClickListener(linListener);
    }

}
