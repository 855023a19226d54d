/*
 * Custom layout that shows the local phone's model and a list of devices the account has logged in
 * from. init inflates the layout, picks an Apple or Android icon for the local model, then calls
 * loadLoginDeviceData, which requests device records from ApiClientAccount. The callback parses
 * the reply with pareJson into MyDevice entries and inflates one row per entry into the parent
 * layout, reusing the same two drawables. Layouts, ids and drawables are found by name through
 * getIdentifier against the app's package, so they must exist under exactly those names.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClientAccount;
import com.cybenia.common.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

    TextView currentDeviceView;

    private LinearLayout layout;

    private LinearLayout llMore;

    LayoutInflater layoutInflater;

    int color = 0;

    /**
     * Loaded once in init and shared by the current-device icon and every row.
     */
    private Drawable drApple;
    private Drawable drAndroid;

    Context mContext;

    public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoginDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public LoginDeviceView(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(getContext());
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        layoutInflater.inflate(getResources().getIdentifier("gowan_login_device", "layout", getContext().getPackageName()), this);

        currentDeviceView = (TextView) findViewById(getResources().getIdentifier("gowan_current_device", "id", getContext().getPackageName()));

        layout = (LinearLayout) findViewById(getResources().getIdentifier("gowan_parent", "id", getContext().getPackageName()));

        llMore = (LinearLayout) findViewById(getResources().getIdentifier("gowan_ll_more", "id", getContext().getPackageName()));

        drApple = context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_iphone", "drawable", getContext().getPackageName()));
        drAndroid = context.getResources().getDrawable(getResources().getIdentifier("gowan_login_device_android", "drawable", getContext().getPackageName()));

        ImageView drviceIcon = (ImageView) findViewById(getResources().getIdentifier("gowan_drvice_icon", "id", getContext().getPackageName()));

        String phoneModel = DeviceUtils.getModel();

        if (isAppleDevice(phoneModel)) {
            drviceIcon.setImageDrawable(drApple);
        } else {
            drviceIcon.setImageDrawable(drAndroid);
        }

        currentDeviceView.setText(phoneModel);

        // Every constructor reaches this line, so each instance sends one request as soon as it is
        // built.
        loadLoginDeviceData();
    }

    /**
     * Rows are appended after the parent's existing children; nothing here removes earlier rows.
     */
    public void loadLoginDeviceData() {

        //设备记录
        ApiClientAccount.getInstance().loginDevice(new ApiCallBack() {
            @Override
            public void onFinish(String result) {

                List<MyDevice> list = new ArrayList<>();

                // A null or empty reply hides the more section and its divider line and adds no
                // rows.
                if (result == null || result.isEmpty()) {
                    //直接移除 更多
                    llMore.setVisibility(GONE);
                    View findViewById = findViewById(getResources().getIdentifier("ald_line_more"
                            , "id", getContext().getPackageName()));
                    findViewById.setVisibility(GONE);
                } else {
                    List<MyDevice> parsed = pareJson(result);
                    // When parsing fails pareJson returns null and the empty list is kept, so no
                    // rows are added but the more section stays visible.
                    if (parsed != null) list = parsed;
                    for (int i = 0; i < list.size(); i++) {
                        // Inflated with a null parent, so the row root's layout attributes are
                        // dropped and addView gives it the parent's default params.
                        View view = layoutInflater.inflate(getResources().getIdentifier("gowan_login_device_item", "layout", getContext().getPackageName()), null);
                        TextView hintDevice = (TextView) view.findViewById(getResources().getIdentifier("gowan_hint_device", "id", getContext().getPackageName()));
                        TextView hintDeviceTime = (TextView) view.findViewById(getResources().getIdentifier("gowan_hint_time", "id", getContext().getPackageName()));
                        ImageView icon = (ImageView) view.findViewById(getResources().getIdentifier("gowan_icon", "id", getContext().getPackageName()));
                        hintDevice.setText(list.get(i).name);
                        hintDeviceTime.setText(list.get(i).time);

                        // Matched against the device name sent by the server, with the same rule
                        // as the local model.
                        if (isAppleDevice(list.get(i).name)) {
                            icon.setImageDrawable(drApple);
                        } else {
                            icon.setImageDrawable(drAndroid);
                        }

                        layout.addView(view);
                    }
                }
            }
        });

    }

    /**
     * 设备记录实体
     */
    class MyDevice {
        String name;//设备信息
        String time;//设备时间
    }

    /**
     * Expects a JSON array of objects, each with string name and time; e.g. [{"name":"iPhone
     * 12","time":"..."}] yields one entry. A missing key or malformed item makes the whole result
     * null rather than a partial list.
     */
    public List<MyDevice> pareJson(String json) {
        if (json == null)
            return null;
        List<MyDevice> list = null;
        try {

            list = new ArrayList<MyDevice>();

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);

                MyDevice bean = new MyDevice();

                bean.name = data.getString("name");
                bean.time = data.getString("time");

                list.add(bean);
            }

        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Case-sensitive: only the substrings iphone and iPhone match, so IPHONE counts as Android. A
     * null argument throws NullPointerException.
     */
    private boolean isAppleDevice(String str) {
        if (str.contains("iphone") || str.contains("iPhone")) {
            return true;
        }
        return false;
    }

}
