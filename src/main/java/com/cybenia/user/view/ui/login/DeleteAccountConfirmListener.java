package com.cybenia.user.view.ui.login;

import com.cybenia.api.ApiClient;
import com.cybenia.user.Session;
import com.cybenia.user.view.ui.dialog.TipDialog;

class DeleteAccountConfirmListener implements TipDialog.ConfirmListener {
    final DeleteAccountClickListener clickListener;

    final Session user;

    final TipDialog dialog;

    DeleteAccountConfirmListener(DeleteAccountClickListener clickListener, Session user, TipDialog dialog) {
        this.clickListener = clickListener;
        this.user = user;
        this.dialog = dialog;
    }

    /**
     * Sends the delete request for the user captured when the dialog opened. user.timestamp must
     * be a decimal string within int range, or parseInt throws here.
     */
    @Override
    public void onConfirm() {
        ApiClient.getInstance().deleteLoginUser(user.userName, user.sessionId, user.loginType, Integer.parseInt(user.timestamp), user.sign, new DeleteAccountResponseListener(this));
    }
}
