/*
 * A compound view that inflates its own layout and shows the current device's name, with an iPhone
 * or Android icon chosen from that name, then asks UserApi for the list of login devices. Every
 * resource is looked up by name in the host package. In the callback, a null or empty response
 * hides the "more" section and its divider line. Otherwise one row with name, time and icon is
 * inflated for each DeviceInfo in the callback's list and appended to the device list container.
 */
package com.cybenia.user.view.ui;

import app.sdk.core.util.device.DeviceInfoHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenia.api.ApiCallback;
import com.cybenia.api.UserApi;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceView extends RelativeLayout {

	TextView currentDevice;
	LayoutInflater inflater;
	private LinearLayout deviceList;
	private Drawable iphoneIcon;
	private Drawable androidIcon;
	private LinearLayout moreLayout;

	public LoginDeviceView(Context context) {
		super(context);
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * All three constructors end here. getIdentifier returns 0 for a name missing from the
	 * package, and inflating or loading drawable 0 then fails.
	 */
	private void init(Context ctx) {
		inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout's children directly into this
		// RelativeLayout.
		inflater.inflate(getResources().getIdentifier("gowan_login_device", "layout", getContext().getPackageName()), this);// 加入父容器

		currentDevice = (TextView) findViewById(getResources().getIdentifier("gowan_current_device", "id", getContext().getPackageName()));
		deviceList = (LinearLayout) findViewById(getResources().getIdentifier("gowan_parent", "id", getContext().getPackageName()));
		moreLayout = (LinearLayout) findViewById(getResources().getIdentifier("gowan_ll_more", "id", getContext().getPackageName()));

		iphoneIcon = ctx.getResources().getDrawable(
				getResources().getIdentifier("gowan_login_device_iphone", "drawable", getContext().getPackageName()));
		androidIcon = ctx.getResources().getDrawable(
				getResources().getIdentifier("gowan_login_device_android", "drawable", getContext().getPackageName()));
		ImageView iconView = (ImageView) findViewById(
				getResources().getIdentifier("gowan_drvice_icon", "id", getContext().getPackageName()));
		String name = DeviceInfoHelper.getDeviceName();
		if (isIphone(name)) {
			iconView.setImageDrawable(iphoneIcon);
		} else {
			iconView.setImageDrawable(androidIcon);
		}
		currentDevice.setText(name);
		loadDevices();
	}

	/**
	 * The match is case-sensitive and knows only two spellings: "My iPhone" matches, but "IPHONE
	 * 12" does not and gets the Android icon.
	 */
	private boolean isIphone(String name) {
		if (name.contains("iphone") || name.contains("iPhone")) {
			return true;
		}
		return false;
	}

	public void loadDevices() {
		UserApi.getInstance2().loginDevice(new ApiCallback() {

			@Override
			public void onFinish(String response) {
				List<DeviceInfo> data = new ArrayList<>();
				// Both the more layout and the separate divider line are hidden, so no stray line
				// stays on screen.
				if (response == null || response.isEmpty()) {
					moreLayout.setVisibility(View.GONE);
					findViewById(getResources().getIdentifier("ald_line_more", "id", getContext().getPackageName()))
							.setVisibility(View.GONE);
					return;
				}
				// Rows are inflated with a null parent, so layout_* attributes on the row's root
				// are not applied; addView then appends each row to deviceList in list order.
				for (int i = 0; i < data.size(); i++) {
					View view = inflater
							.inflate(
									getResources().getIdentifier("gowan_login_device_item", "layout",
											getContext().getPackageName()),
									null);
					TextView hintDevice = (TextView) view
							.findViewById(getResources().getIdentifier("gowan_hint_device", "id", getContext().getPackageName()));
					TextView hintTime = (TextView) view
							.findViewById(getResources().getIdentifier("gowan_hint_time", "id", getContext().getPackageName()));
					ImageView imgIcon = (ImageView) view
							.findViewById(getResources().getIdentifier("gowan_icon", "id", getContext().getPackageName()));
					hintDevice.setText(data.get(i).name);
					hintTime.setText(data.get(i).time);
					if (isIphone(data.get(i).name)) {
						imgIcon.setImageDrawable(iphoneIcon);
					} else {
						imgIcon.setImageDrawable(androidIcon);
					}
					deviceList.addView(view);
				}

			}
		});
	}

	/**
	 * Holds the two strings that a row shows: the device name, which also picks the icon, and the
	 * time text.
	 */
	class DeviceInfo {
		String name;
		String time;
	}
}
