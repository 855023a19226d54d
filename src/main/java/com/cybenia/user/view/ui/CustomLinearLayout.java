/*
 * A LinearLayout that shows an indicator line while one of its EditText children has focus. The
 * two-argument constructor adds the line as an invisible ImageView. After inflation,
 * onFinishInflate gives each direct EditText child a focus listener that toggles the line between
 * VISIBLE and INVISIBLE. The one-argument constructor creates no line.
 */
package com.cybenia.user.view.ui;

import app.sdk.util.ResourceUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 自定义LinearLayout，用来给输入框添加焦点指示View
 *
 */
public class CustomLinearLayout extends LinearLayout {
	
	private ImageView lineView;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineView = new ImageView(context);
		lineView.setBackgroundResource(ResourceUtil.getResId(context,"drawable","gowan_login_register_org_line"));
		// INVISIBLE rather than GONE keeps the line's space reserved, so showing it does not shift
		// its siblings.
		lineView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		// Added in the constructor, before XML children are inflated, so the line becomes child 0
		// and comes before the inputs.
		this.addView(lineView, params);
	}

	public CustomLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are scanned; an EditText nested inside another group gets no
		// listener.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// setOnFocusChangeListener replaces any focus listener the EditText already had.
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
