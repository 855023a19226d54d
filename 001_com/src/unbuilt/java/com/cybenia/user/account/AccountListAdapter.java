/*
 * Feeds a list view of saved accounts, showing at most the first four and marking the top row with
 * an always-login suffix. Each row's clear icon gets a DeleteClickListener bound to that row's
 * position. That listener opens a confirm dialog, and its ConfirmDeleteListener removes the record
 * from storage and from this adapter's list, then refreshes the rows.
 */
package com.cybenia.user.account;

import sdk.core.common.util.ResourceUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AccountRecord;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    /**
     * The same list object the caller passed in, so deletions made through the listeners shrink
     * the caller's list too.
     */
    List<AccountRecord> accounts;
    Activity activity = null;

    public AccountListAdapter(Activity activity, List<AccountRecord> accounts){
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        if (accounts == null) {
            return 0;
        }

        // Caps the row count at four: with six saved accounts, only positions 0 to 3 are ever
        // bound.
        if (accounts.size() > 4) {
            return 4;
        }

        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AccountRecord account = accounts.get(position);
        if (convertView == null) {
            // Rows are inflated once and then reused; the holder kept in the view's tag spares
            // repeated findViewById lookups on recycled rows.
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getResId(activity, "layout",
                    "ald_login_select_item"), null);
            holder = new ViewHolder();
            holder.clearButton = (ImageView) convertView.findViewById(ResourceUtil.getResId(activity, "id",
                    "gowan_login_select_account_clear"));
            holder.usernameView = (TextView) convertView.findViewById(ResourceUtil.getResId(activity, "id",
                    "gowan_login_select_account_username"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String alwaysLoginStr = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(
                ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_always_login"));

        // Only the top row gets the suffix, so user abc is shown as abc followed by the
        // ald_always_login text in parentheses.
        if (position == 0) {
            holder.usernameView.setText(account.getUserName() + " (" + alwaysLoginStr + ")");
        } else {
            holder.usernameView.setText(account.getUserName());
        }
        // A fresh listener is attached on every bind, so after a deletion and refresh each row's
        // listener holds its current position.
        holder.clearButton.setOnClickListener(new DeleteClickListener(this, position));

        return convertView;
    }

    class ViewHolder {
        /*清除按钮*/
        ImageView clearButton;
        /*用户名*/
        TextView usernameView;
    }
}
