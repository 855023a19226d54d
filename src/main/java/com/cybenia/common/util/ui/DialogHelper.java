/*
 * Builds and shows the SDK's dialogs: tip dialogs with a chosen mix of close and cancel buttons, a
 * progress dialog with an animated image, a full-screen styled dialog and a notice dialog. Each
 * public tip method fixes the two button flags and passes its texts to the private showTips, which
 * sets the texts and shows the dialog.
 */
package com.cybenia.common.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cybenia.user.view.ui.dialog.TipsDialog;
import app.sdk.util.ResourceUtil;

public class DialogHelper {

	/**
	 * 
	 * @param context
	 * @param showClose
	 *            是否提供了关闭按钮 false-本身就不提供关闭，在业务代码中也无法通过设置回调的方式触发。
	 * @param showCancel
	 *            是否提供了取消按钮 false-本身就不提供取消，在业务代码中也无法通过设置回调的方式触发。
	 * @param titleText
	 * @param contentText
	 * @param actionText
	 *            提供确认按钮时需要输入
	 * @param cancelText
	 *            提供取消按钮时候需要输入
	 * @return
	 */
	private static TipsDialog showTips(Activity context, boolean showClose, boolean showCancel, String titleText,
			String contentText, String actionText, String cancelText) {
		// A dialog is shown only on a live Activity; on a null or finishing one an unshown
		// TipsDialog with no texts is returned, so every tip method returns a non-null object.
		if (context != null && !context.isFinishing()) {
			TipsDialog dialog = new TipsDialog(context, showClose, showCancel);
			dialog.setTitleText(titleText);
			dialog.setContentText(contentText);
			dialog.setActionText(actionText);
			// Variants without a cancel button pass an empty cancel text here.
			dialog.setCancelText(cancelText);
			dialog.show();
			return dialog;
		} else {
			return new TipsDialog(context, showClose, showCancel);
		}
	}

	/**
	 * 提供确认和取消按钮，不提供关闭按钮。
	 * 
	 * @param context
	 * @param titleText
	 * @param contentText
	 * @param actionText
	 * @param cancelText
	 * @return
	 */
	public static TipsDialog showTipsOnlyNoClose(Activity context, String titleText, String contentText,
			String actionText, String cancelText) {
		return showTips(context, false, true, titleText, contentText, actionText, cancelText);
	}

	/**
	 * 只提供确认按钮，可以点击返回。
	 * 
	 * @param context
	 * @param titleText
	 * @param contentText
	 * @param actionText
	 * @return
	 */
	public static TipsDialog showTipsOnlyNoCancel(Activity context, String titleText, String contentText,
			String actionText) {
		return showTips(context, true, false, titleText, contentText, actionText, "");
	}


	/**
	 * Identical to showTipsOnlyNoCancel: close shown, cancel hidden, empty cancel text.
	 */
	public static TipsDialog show(Activity context, String titleText, String contentText, String actionText) {
		return showTips(context, true, false, titleText, contentText, actionText, "");
	}


	public static TipsDialog showTipsNoCloseAndNoCancel(Activity context, String titleText, String contentText,
			String actionText) {
		// Both flags are false, so the dialog is built with neither a close nor a cancel button.
		return showTips(context, false, false, titleText, contentText, actionText, "");
	}

	public static TipsDialog showTips(Activity context, String titleText, String contentText, String actionText,
			String cancelText) {
		// Both flags are true, so close and cancel are both offered along with the action.
		return showTips(context, true, true, titleText, contentText, actionText, cancelText);
	}

	public static Dialog showProgress(Context context, String message, boolean cancelable) {
		final MyProgressDialog progressDialog = new MyProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// Outside touches never close it; whether back closes it follows the cancelable argument.
		progressDialog.setCanceledOnTouchOutside(false);
		// Stops the animation on any dismissal, whether by cancel, back or an explicit dismiss.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				progressDialog.stopAnimation();
			}
		});
		progressDialog.show();
		// The animation is started after show, once the dialog's window is up.
		progressDialog.startAnimation();
		return progressDialog;
	}

	public static Dialog showTranslucentBackground(Activity context) {
		// Only builds the dialog with the named full-screen style; nothing here shows it, so the
		// caller must call show.
		Dialog dialog = new Dialog(context,
				ResourceUtil.getResId(context, "style", "ald_Fullscreen_theme_dialog"));
		return dialog;
	}


	public static Dialog showNoticeAdDialog(Context context,String noticeImageUrl,String noticeJumpUrl,String adTitle) {
		NoticeAdDialog dialog = new NoticeAdDialog(context,noticeImageUrl,noticeJumpUrl,adTitle);
		// Back closes it but an outside touch does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}


}
