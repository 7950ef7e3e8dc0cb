/*
 * Draws the drawer icon itself as three white strokes around the centre of the bounds, sized from
 * the screen density. setProgress stores the morph amount and invalidates, and draw reads it to
 * place the lines.
 */
package com.ldrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LayoutDirection;

/**
 * The three-bar drawer icon. setProgress(0) draws the bars, setProgress(1) a back arrow, and the
 * values between fold the outer bars into the arrow's head.
 */
public class DrawerArrowDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mSize;
	private float mProgress;

	public DrawerArrowDrawable(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The icon is a 24 dp square with a 2 dp stroke; at density 2 that is 48 by 48 pixels with
		// 4-pixel lines.
		mSize = 24 * density;
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * density);
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidateSelf();
	}

	/** A right-to-left arrow points the other way. */
	public boolean isLayoutRtl() {
		return getLayoutDirection() == LayoutDirection.RTL;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// With mSize 24, half is 9 and gap is 6. At p 0 each outer bar runs from (-9, ±6) to (9,
		// ±6). At p 1 it runs from (-9, 0) to (0, ±9), meeting the shaft's left end as the arrow's
		// tip.
		float half = mSize * 3 / 8, gap = mSize / 4, p = mProgress;
		canvas.save();
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		if (isLayoutRtl()) {
			canvas.scale(-1, 1);
		}
		canvas.drawLine(-half, 0, half, 0, mPaint);
		for (int side = -1; side <= 1; side += 2) {
			canvas.drawLine(-half, side * gap * (1 - p), half * (1 - p), side * (gap + (half - gap) * p), mPaint);
		}
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) mSize;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
