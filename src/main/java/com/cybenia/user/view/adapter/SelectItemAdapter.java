/*
 * Lists saved account records for a login picker, showing at most the first four and tagging the
 * first row with a localized suffix. Each row has a clear icon that opens a confirmation dialog.
 * Its delete action removes the record from UserStorage and from the backing list, then refreshes
 * the rows. getData exposes the same list the adapter edits, so callers see those deletions.
 */
package com.cybenia.user.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AccountRecord;
import com.cybenia.user.view.ui.dialog.TipsDialog;

import java.util.List;
import app.sdk.util.ResourceUtil;
import app.sdk.util.UserStorage;

public class SelectItemAdapter extends BaseAdapter {
    private List<AccountRecord> list;
    private Activity context = null;

    public SelectItemAdapter(Activity context, List<AccountRecord>list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so a picker can be built before any accounts exist.
        if (list == null){
            return 0;
        }
        // Caps the visible rows, e.g. 6 saved records show 4 rows, and 3 records show 3.
        if (list.size() > 4) {
            return 4;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<AccountRecord>getData(){
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AccountRecord user = list.get(position);
        View view;
        ViewHolder viewHolder;
        if (null == convertView){
            view = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context,"layout","google_login_select_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.clearAccount = (ImageView) view.findViewById(ResourceUtil.getResId(context,"id","gowan_login_select_account_clear"));
            viewHolder.username = (TextView)view.findViewById(ResourceUtil.getResId(context,"id","gowan_login_select_account_username"));
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }
        // The suffix is read through the SDK's application context rather than the Activity.
        String always = GameSdkImpl.getInstance().mApplicationContext.getResources().getString(ResourceUtil.getResId(GameSdkImpl.getInstance().mApplicationContext,"string","ald_always_login"));
        // Only the first record gets the suffix, e.g. a first row reads "name (…)" and later rows
        // show the bare name.
        if (position == 0){
            viewHolder.username.setText(user.getUserName()+" ("+always+")");
        }else {
            viewHolder.username.setText(user.getUserName());
        }
        // The listener is reset on every getView so a recycled row's icon acts on its current
        // position, not the one it was first built for.
        viewHolder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a tip dialog with delete and cancel labels; only the action button is
                // handled here.
                final TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(context,context.getString(ResourceUtil.getResId(context,"string","ald_tip")),context.getString(ResourceUtil.getResId(context,"string","ald_delete_account_tip")),context.getString(ResourceUtil.getResId(context,"string","ald_delete")),context.getString(ResourceUtil.getResId(context,"string","ald_cancel")));
                dialog.setOnActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is removed from persistent storage first, using the list
                        // entry before it is dropped.
                        UserStorage.getInstance(context).removeUser(list.get(position),context);
                        // Removes by index, so later records shift up, e.g. deleting row 1 of 6
                        // moves record 5 into the fourth visible row.
                        list.remove(position);
                        // getCount is recomputed here, so the row cap and the first-row suffix
                        // apply to the shortened list.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        });
        return view;
    }
    class ViewHolder{
        TextView username;
        ImageView clearAccount;
    }
}
