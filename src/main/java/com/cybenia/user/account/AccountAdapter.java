/*
 * Supplies rows for a list of saved account records, showing at most four usernames, each with a
 * delete button. The first row gets a localized suffix from the ald_always_login string. Each
 * delete button gets a DeleteClickListener holding this adapter and the row position. That
 * listener opens a confirmation dialog, and its ConfirmDeleteListener removes the record from
 * storage and from this adapter's items list, then calls notifyDataSetChanged so the rows are
 * redrawn.
 */
package com.cybenia.user.account;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.util.ResourceUtil;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AccountRecord;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and resolve resource ids; the delete listeners reach it through this
     * package-visible field.
     */
    Activity activity = null;
    /**
     * The same list object is mutated by ConfirmDeleteListener, so a removal shows up in the next
     * getCount.
     */
    List<AccountRecord> items;

    public AccountAdapter(Activity paramActivity, List<AccountRecord> paramList) {
        this.activity = paramActivity;
        this.items = paramList;
    }

    public int getCount() {
        if (items == null)
            return 0;
        // At most four accounts are listed
        if (items.size() > 4)
            return 4;
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Positions come from getCount, so they stay below both four and the list size.
        AccountRecord loginRecord = items.get(position);
        ViewHolder viewHolder;
        // Rows are reused: a row is inflated and its views cached in a ViewHolder tag only when
        // convertView is null; otherwise the cached holder is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(ResourceUtil.getResId(this.activity, "layout", "ald_login_select_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.clearButton = (ImageView) convertView.findViewById(ResourceUtil.getResId(this.activity, "id", "gowan_login_select_account_clear"));
            viewHolder.usernameView = (TextView) convertView.findViewById(ResourceUtil.getResId(this.activity, "id", "gowan_login_select_account_username"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Resources resources = GameSdkImpl.getInstance().mApplicationContext.getResources();
        String str1 = resources.getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_always_login"));
        // Example: for username u, position 0 shows "u (suffix)" with the localized suffix, while
        // positions 1 to 3 show u alone.
        if (position == 0) {
            String str = loginRecord.getUsername() + " (" + str1 + ")";
            viewHolder.usernameView.setText(str);
        } else {
            viewHolder.usernameView.setText(loginRecord.getUsername());
        }
        // A new listener is set on every bind because a recycled row may now stand for a different
        // position.
        viewHolder.clearButton.setOnClickListener(new DeleteClickListener(this, position));
        return convertView;
    }

    /**
     * Caches the two child views of a row so findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView clearButton;

        TextView usernameView;
    }
}
