/*
 * Shows a titled checklist of seven fixed step labels in a ListView, with an OK image at the
 * bottom. The layout and view ids are resolved by name at runtime. The list rows come from a
 * CheckDialogAdapter that receives the public mList and stateMap by reference, so callers can
 * reach the same objects the adapter holds. Clicks on the OK image are forwarded to the listener
 * given to setBtOnclickListener, and the dialog itself does not react to them.
 */
package com.cybenia.user.view.ui.dialog;

import android.graphics.Color;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybenia.user.view.adapter.CheckDialogAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.sdk.util.ResourceUtil;

public class CheckWindowDialog extends Dialog implements View.OnClickListener {
    private TextView tittle;
    public ImageView button;
    public List<String> mList;
    private View mView;
    private ListView listView;
    public CheckDialogAdapter dialogAdapter;

    /**
     * Labels in display order. Their positions 0 to 6 in mList are the row positions the adapter
     * is given.
     */
    private String[] checkItem = {"初始化", "登录", "角色创建", "角色登录", "角色升级", "切换账号", "退出界面"};
    /**
     * Starts empty and is shared with the adapter rather than copied into it.
     */
    public Map<Integer, Boolean> stateMap;
    private android.view.View.OnClickListener listener;

    public CheckWindowDialog(Context context, String tittleString) {
        super(context);
        initView(context, tittleString);
    }

    private void initView(Context context, String tittleString) {
        // The transparent background lets only the inflated layout show. requestWindowFeature must
        // come before setContentView, or Android throws.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = getFatherView(context, "gowan_check_dialog", "layout");
        this.setContentView(mView);
        tittle = (TextView) mView.findViewById(ResourceUtil.getResId(context, "gowan_checkwindow_title", "id"));
        button = (ImageView) mView.findViewById(ResourceUtil.getResId(context, "gowan_checkwindow_ok", "id"));
        // The dialog registers itself as the listener, so the real handler can be set or swapped
        // at any time, even after the dialog is shown.
        button.setOnClickListener(this);

        tittle.setText(tittleString);

        listView = mView.findViewById(ResourceUtil.getResId(context, "gowan_check_lv", "id"));

        mList = new ArrayList<String>();
        for (String item : checkItem) {
            mList.add(item);
        }
        stateMap = new HashMap<Integer, Boolean>();
        dialogAdapter = new CheckDialogAdapter(context, mList, stateMap);
        listView.setAdapter(dialogAdapter);
    }

    public void setBtOnclickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, a click does nothing and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Inflating with a null parent means the root's layout_* attributes from XML are not applied.
     */
    public static View getFatherView(Context activity, String fatherName, String father) {
        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        view = layoutInflater.inflate(getId(activity, fatherName, father), null);
        return view;
    }

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public static int getId(Context activity, String son, String father) {
        return activity.getResources().getIdentifier(son, father, activity.getPackageName());
    }

}
