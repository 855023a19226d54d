/*
 * Confirms an account deletion chosen from the account list. On click it removes the record at the
 * listener's position from user storage and from the adapter's list, refreshes the list, and
 * closes the dialog.
 */
package com.cybenia.user.account;

import android.view.View;

import app.sdk.util.UserStorage;

import com.cybenia.user.view.ui.dialog.TipDialog;

class ConfirmDeleteListener implements View.OnClickListener {

    final DeleteClickListener listener;

    final TipDialog dialog;

    ConfirmDeleteListener(DeleteClickListener paramDeleteClickListener, TipDialog paramTipDialog) {
        this.listener = paramDeleteClickListener;
        this.dialog = paramTipDialog;
    }

    public void onClick(View paramView) {
        // The record is read from the list before it is removed there, since removing first would
        // shift later items and delete the wrong account from storage.
        UserStorage.getInstance(this.listener.adapter.activity).removeUser(this.listener.adapter.items.get(this.listener.position), this.listener.adapter.activity);
        this.listener.adapter.items.remove(this.listener.position);
        this.listener.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
