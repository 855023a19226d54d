/*
 * Handles a tap on a row's clear button by showing a confirmation dialog with localized title,
 * message, delete and cancel texts. It keeps the adapter and row position so that the
 * ConfirmDeleteListener attached to the dialog's action button can find which record to remove.
 */
package com.cybenia.user.account;

import android.view.View;

import app.sdk.util.ResourceUtil;

import com.cybenia.user.view.ui.dialog.TipDialog;
import com.cybenia.common.util.ui.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(AccountAdapter paramAccountAdapter, int paramInt) {
        this.adapter = paramAccountAdapter;
        this.position = paramInt;
    }

    final int position;

    final AccountAdapter adapter;

    public void onClick(View paramView) {
        TipDialog tipDialog = DialogUtils.showTipDialog(this.adapter.activity,
                this.adapter.activity.getString(ResourceUtil.getResId(this.adapter.activity, "string", "ald_tip")),
                this.adapter.activity.getString(ResourceUtil.getResId(this.adapter.activity, "string", "ald_delete_account_tip")),
                this.adapter.activity.getString(ResourceUtil.getResId(this.adapter.activity, "string", "ald_delete")),
                this.adapter.activity.getString(ResourceUtil.getResId(this.adapter.activity, "string", "ald_cancel")));
        // Only the action button gets a listener here, so cancelling leaves the list and storage
        // unchanged.
        tipDialog.setActionClickListener(new ConfirmDeleteListener(this, tipDialog));
    }
}
