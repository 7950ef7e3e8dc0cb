/*
 * Applies AutoResizeTextView's fitting to a Button after every layout, shrinking the label when
 * the button is too narrow for it.
 */
package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose text shrinks until it fits the button's width.
 */
public class AutoResizeButton extends Button {

	public AutoResizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		AutoResizeTextView.fitText(this);
	}
}
