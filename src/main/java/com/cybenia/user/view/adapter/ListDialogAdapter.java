/*
 * Feeds a single-choice list in which each row shows a string and a radio button. Only the row
 * whose position equals selectPosition is drawn checked, and -1 means no row is checked. Layout
 * and ids are resolved by name at runtime.
 */
package com.cybenia.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> datas;
	private LayoutInflater layoutInflater;
	
	public ListDialogAdapter(Context mContext, List<String> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item =null;
		if(convertView==null){
			item=new Item();
			convertView=layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_dialog_list_item", "layout", mContext.getPackageName()), null);
			item.textView=(TextView) convertView.findViewById(mContext.getResources().getIdentifier("textview", "id", mContext.getPackageName()));
			item.radioButton=(RadioButton) convertView.findViewById(mContext.getResources().getIdentifier("rb", "id", mContext.getPackageName()));
			convertView.setTag(item);
			
		}else{
			item=(Item) convertView.getTag();
		}
		item.textView.setText(datas.get(position));
		// Both branches are needed because a recycled row would otherwise keep the checked state
		// of the row it last showed.
		if(selectPosition==position){
			item.radioButton.setChecked(true);
		}else{
			item.radioButton.setChecked(false);
		}
		
		return convertView;
	}
	
	/**
	 * Starts at -1, which matches no position, so nothing is checked until setSelectPosition is
	 * called.
	 */
	int selectPosition=-1;
	
	/**
	 * Only stores the index; the rows redraw once the caller calls notifyDataSetChanged.
	 */
	public void setSelectPosition(int position){
		selectPosition=position;
	}
	
	class Item{
		TextView textView;
		RadioButton radioButton;
	}
}
