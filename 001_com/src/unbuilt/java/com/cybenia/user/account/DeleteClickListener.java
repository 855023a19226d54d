/*
 * Click handler for a row's clear icon that asks for confirmation before any account is deleted.
 * It keeps the adapter and the row position for ConfirmDeleteListener, which reads both when the
 * user confirms.
 */
package com.cybenia.user.account;

import sdk.core.common.util.ResourceUtil;

import android.view.View;

import com.cybenia.common.util.ui.DialogUtils;
import com.cybenia.user.view.ui.dialog.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final int position;

    DeleteClickListener(AccountListAdapter accountListAdapter, int position) {
        this.adapter = accountListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The title, message and both button labels come from string resources looked up by name
        // through the adapter's activity.
        ConfirmDialog deleteDialog = DialogUtils.showDialog(adapter.activity,
                adapter.activity.getString(ResourceUtil.getResId(adapter.activity, "string", "ald_tip")),
                adapter.activity.getString(ResourceUtil.getResId(adapter.activity, "string", "ald_delete_account_tip")),
                adapter.activity.getString(ResourceUtil.getResId(adapter.activity, "string", "ald_delete")),
                adapter.activity.getString(ResourceUtil.getResId(adapter.activity, "string", "ald_cancel"))
        );

        // Only the confirm action is wired here, so nothing is deleted until it is pressed.
        deleteDialog.setConfirmClickListener(new ConfirmDeleteListener(this, deleteDialog));
    }
}
