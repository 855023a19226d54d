/*
 * A dialog that shows a list of strings through a ListDialogAdapter, with the layout and ids
 * resolved by name. setData builds the adapter on its first call. setOnItemClickListener and
 * setSelectPosition then act on the list view and that adapter.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cybenia.user.view.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {
    public ListDialog(Context context) {
        super(context, context.getResources().getIdentifier("ald_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private List<String> datas = null;
    private ListView listView;
    private ListDialogAdapter adapter;
    /**
     * -1 means no row is selected. The value is only stored here and passed on to the adapter.
     */
    private int selectPosition = -1;
    private Context mContext;

    private void init(Context context) {
        mContext = context;
        setContentView(context.getResources().getIdentifier("gowan_dialog_list", "layout", context.getPackageName()));
        listView = findViewById(
                context.getResources().getIdentifier("listview", "id", getContext().getPackageName()));

    }

    /**
     * Appends to the existing list instead of replacing it. For example, setData of [a, b] and
     * then setData of [c] leaves [a, b, c]. The adapter is created once on the first call, so
     * later calls need notifyDataSetChanged before the new rows appear.
     */
    public void setData(List<String> data) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (data != null) {
            datas.addAll(data);
        }
        if (adapter == null) {
            adapter = new ListDialogAdapter(mContext, datas);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Does nothing if setData has never been called.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

    /**
     * setData must have run first, because the adapter is null until then.
     */
    public void setSelectPosition(int selectPosition){
        this.selectPosition = selectPosition;
        adapter.setSelectPosition(selectPosition);
        adapter.notifyDataSetChanged();
    }


}
