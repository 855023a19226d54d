/*
 * Confirm action of the delete dialog: it deletes the chosen account from AccountStorage, drops it
 * from the adapter's list, refreshes the rows and closes the dialog.
 */
package com.cybenia.user.account;

import sdk.core.common.util.AccountStorage;

import android.view.View;

import com.cybenia.user.view.ui.dialog.ConfirmDialog;

class ConfirmDeleteListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final DeleteClickListener clickListener;

    ConfirmDeleteListener(DeleteClickListener clickListener, ConfirmDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Reads the record before the removal below; swapping the two steps would delete the next
        // account from storage instead.
        AccountStorage.getInstance(clickListener.adapter.activity).deleteAccount(clickListener.adapter.accounts.get(clickListener.position), clickListener.adapter.activity);

        clickListener.adapter.accounts.remove(clickListener.position);

        clickListener.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
