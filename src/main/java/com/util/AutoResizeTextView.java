/*
 * Shrinks a TextView's font after each layout until the text fits the width between its compound
 * paddings, stopping at 8 pixels. The size only ever decreases.
 */
package com.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until it fits the view's width.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitText(this);
	}

	/** Lowers the text size of view, one pixel at a time, until its text fits on one line. */
	static void fitText(TextView view) {
		int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
		if (width <= 0) {
			return;
		}
		// A copy, so trial sizes never touch the view's own paint. With text measuring 130 pixels
		// at size 20 and 100 pixels free, the size drops to 19, 18 and so on until the text
		// measures 100 or less.
		Paint paint = new Paint(view.getPaint());
		float size = view.getTextSize();
		String text = view.getText().toString();
		while (size > MIN_TEXT_SIZE && paint.measureText(text) > width) {
			size--;
			paint.setTextSize(size);
		}
		if (size != view.getTextSize()) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
