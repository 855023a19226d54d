/*
 * Handles a tap on the delete-account control by building a TipDialog from string resources looked
 * up by name. With no user in AldTempData, it shows a one-button prompt and stops. Otherwise it
 * shows a confirm/cancel dialog naming the account and gives the confirm step to
 * DeleteAccountConfirmListener, which gets this listener, the Session and the dialog. The activity
 * field is package-visible so DeleteAccountResponseListener can reach it through the confirm
 * listener to show toasts.
 */
package com.cybenia.user.view.ui.login;

import app.sdk.util.ResourceUtil;

import android.app.Activity;
import android.view.View;

import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.TipDialog;

class DeleteAccountClickListener implements View.OnClickListener {
    final Activity activity;

    DeleteAccountClickListener(PwdLoginView pwdLoginView, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null user ends here after the prompt, so user.userName below is never read from a null
        // session.
        if (AldTempData.getInstance().user == null) {
            //弹框
            TipDialog dialog = new TipDialog(activity, false, false);
            dialog.setTitle(activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "ald_tip")));
            dialog.setActionText(activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "ald_enter")));
            String pleasLogin = activity.getResources().getString(ResourceUtil.getResId(activity.getApplicationContext(), "string", "ald_pleas_login"));
            dialog.setContent("" + pleasLogin + "");
            dialog.show();
            return;
        }
        // Read once and passed to the confirm listener, so confirming acts on the user present
        // when the dialog was built.
        Session user = AldTempData.getInstance().user;


        TipDialog dialog = new TipDialog(activity, false, true);
        // From here on, resource ids are resolved against the SDK's application context, while the
        // strings themselves still come from the activity's resources.
        dialog.setCancelText(activity.getResources().getString
                (ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_cancel")));
        dialog.setActionText(activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_enter")));
        dialog.setConfirmListener(new DeleteAccountConfirmListener(this, user, dialog));

        String tippStr = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_tip"));
        dialog.setTitle("<b><font size='12'>" + tippStr + "</font></b>");

        // The title and both content lines are HTML-style markup; the user name is appended after
        // the question text, followed by a line break.
        String tip1 = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_you_sure_delete_account")) + user.userName + "<br>";
        dialog.setContent("<font  size='10'>" + tip1 + "</font>");

        String deleteTip = activity.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_delete_user_tips"));
        dialog.setContent1("<font color='#F44336' size='10'>" + deleteTip + "</font>");
        dialog.show();

    }

}
