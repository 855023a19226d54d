/*
 * Shows an indicator image inside the layout while one of its direct EditText children holds
 * focus, and hides it otherwise. The image is created and added in the attribute constructor, and
 * onFinishInflate then attaches focus listeners to the inflated children, so those listeners rely
 * on that image already existing.
 */
package com.cybenia.user.view.ui;

import app.sdk.util.ResourceUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 自定义RelativeLayout，用来给输入框添加焦点指示View
 *
 */
public class CustomRelativeLayout extends RelativeLayout {
	
	/**
	 * Shared by every listener set in onFinishInflate, so all the EditText children toggle the
	 * same single image.
	 */
	private ImageView lineView;

	/**
	 * The indicator is added before inflation adds the XML children; -1 is RelativeLayout.TRUE,
	 * which enables vertical centring.
	 */
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineView = new ImageView(context);
		lineView.setBackgroundResource(ResourceUtil.getResId(context,"drawable","gowan_login_register_org_line"));
		// INVISIBLE rather than GONE keeps its measured space, so showing it doesn't shift
		// siblings.
		lineView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		this.addView(lineView, params);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct EditText children are wired. Nested ones get no indicator.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof EditText) {
				((EditText) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							lineView.setVisibility(View.VISIBLE);
						}else {
							lineView.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}
	}

	
	
}
