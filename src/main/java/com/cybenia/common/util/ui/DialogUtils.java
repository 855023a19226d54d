/*
 * Static helpers that build and immediately show either a TipDialog with a title, content and two
 * button labels, or a LoadingDialog with a running animation. The extra public names are aliases
 * that all end in showDialog or showLoadingDialog, so even the create-named methods display the
 * dialog.
 */
package com.cybenia.common.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cybenia.user.view.ui.dialog.TipDialog;

public class DialogUtils
{

  private static TipDialog createDialog(Activity activity, boolean showClose, boolean showCancel, String title, String content, String actionText, String cancelText) {
    // With a null or finishing activity, a bare dialog comes back with no texts set, and it is not
    // shown.
    if ((activity == null) || (activity.isFinishing())) {
      return new TipDialog(activity, showClose, showCancel);
    } else {
      TipDialog d = new TipDialog(activity, showClose, showCancel);
      d.setTitle(title);
      d.setContent(content);
      d.setActionText(actionText);
      d.setCancelText(cancelText);
      d.show();
      return d;
    }

  }

  public static TipDialog showDialog(Activity activity, String title, String content, String actionText, String cancelText)
  {
    return createDialog(activity, false, true, title, content, actionText, cancelText);
  }
  public static TipDialog showTipDialog(Activity a, String title, String content, String action, String cancel) { return showDialog(a, title, content, action, cancel); }
  public static Dialog createLoadingDialog(Context c, String msg, boolean cancelable) { return showLoadingDialog(c, msg, cancelable); }
  public static Dialog createDialog(Context c, String msg, boolean cancelable) { return showLoadingDialog(c, msg, cancelable); }
  public static Dialog showLoading(Context c, String msg, boolean cancelable) { return showLoadingDialog(c, msg, cancelable); }
  public static Dialog showLoadingDialog(Context context, String message, boolean cancelable)
  {
    LoadingDialog d = new LoadingDialog(context);
    d.setMessage(message);
    d.setCancelable(cancelable);
    // Touches outside never dismiss the dialog, even when cancelable is true; cancelable then
    // governs only the back key.
    d.setCanceledOnTouchOutside(false);
    d.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialogInterface) {
        // Stops the frames once the dialog goes away, whether it was dismissed or cancelled.
        d.stopAnimation();
      }
    });
    d.show();
    // Started after show(), so the image already belongs to a visible window.
    d.startAnimation();
    return d;
  }
}
