package com.cybenia.common.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cybenia.user.view.ui.dialog.TipDialog;

public class DialogUtils
{

  /**
   * With a null or finishing activity, this returns a dialog that is neither filled in nor shown.
   * Callers always get a non-null object, but nothing appears.
   */
  private static TipDialog createDialog(Activity paramActivity, boolean paramBoolean1, boolean paramBoolean2, String paramString1, String paramString2, String paramString3, String paramString4) {
    if ((paramActivity == null) || (paramActivity.isFinishing())) {
      return new TipDialog(paramActivity, paramBoolean1, paramBoolean2);
    } else {
      TipDialog d = new TipDialog(paramActivity, paramBoolean1, paramBoolean2);
      d.setTitle(paramString1);
      d.setContent(paramString2);
      d.setActionText(paramString3);
      d.setCancelText(paramString4);
      d.show();
      return d;
    }

  }

  /**
   * Fills in the title, message and both button texts, then shows the dialog.
   */
  public static TipDialog showDialog(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    return createDialog(paramActivity, false, true, paramString1, paramString2, paramString3, paramString4);
  }
  public static TipDialog showTipDialog(Activity a, String title, String content, String action, String cancel) { return showDialog(a, title, content, action, cancel); }
  public static Dialog createLoadingDialog(Context c, String msg, boolean cancelable) { return showLoadingDialog(c, msg, cancelable); }
  public static Dialog createDialog(Context c, String msg, boolean cancelable) { return showLoadingDialog(c, msg, cancelable); }
  public static Dialog showLoading(Context c, String msg, boolean cancelable) { return showLoadingDialog(c, msg, cancelable); }
  public static Dialog showLoadingDialog(Context paramContext, String paramString, boolean paramBoolean)
  {
    LoadingDialog d = new LoadingDialog(paramContext);
    LoadingDialog btnTitle = d;
    d.setMessage(paramString);
    d.setCancelable(paramBoolean);
    d.setCanceledOnTouchOutside(false);
    // Stops the frame animation however the dialog is dismissed, including a back-key cancel when
    // cancelable.
    d.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialogInterface) {
        btnTitle.stopAnimation();
      }
    });
    // The dialog is shown before its animation is started.
    d.show();
    d.startAnimation();
    return d;
  }
}
