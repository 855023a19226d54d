/*
 * Backs a list of text rows, each paired with a check image that shows the "true" drawable unless
 * the shared map holds false for that row's position. The layout, view ids and drawables are
 * looked up by name at runtime through getIdentifier. The constructor stores the caller's map
 * reference, so the caller can change entries and redraw the list without building a new adapter.
 */
package com.cybenia.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class CheckDialogAdapter extends BaseAdapter {
    Context context;
    List<String> data;
    LayoutInflater inflater;
    /**
     * Keyed by row position; every position below data.size() needs an entry, because getView
     * unboxes the value.
     */
    Map<Integer,Boolean> map;
    public CheckDialogAdapter(Context context, List<String> data,Map<Integer,Boolean> map){
        this.context=context;
        this.data=data;
        inflater=LayoutInflater.from(context);
        this.map=map;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder pattern: a recycled row carries its holder in the tag, so findViewById runs
        // only when a row is first inflated.
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= inflater.inflate(context.getResources().getIdentifier("gowan_check_item", "layout", context.getPackageName()), null);
            viewHolder.check_tv=(TextView) convertView.findViewById(context.getResources().getIdentifier("gowan_check_tv", "id", context.getPackageName()));
            viewHolder.check_img=(ImageView) convertView.findViewById(context.getResources().getIdentifier("gowan_check_img", "id", context.getPackageName()));
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.check_tv.setText(data.get(position));
        // The "true" image is set first and replaced only for false, so a recycled row never keeps
        // the previous row's image.
        viewHolder.check_img.setImageResource(context.getResources().getIdentifier("gowan_check_true", "drawable", context.getPackageName()));
        // A missing key makes map.get return null, and unboxing that throws NullPointerException.
        if (!map.get(position)){
            viewHolder.check_img.setImageResource(context.getResources().getIdentifier("gowan_check_false", "drawable", context.getPackageName()));
        }
        return convertView;
    }
    class ViewHolder{
        TextView check_tv;
        ImageView check_img;
    }
}
