/*
 * TextView that, on each draw, shrinks its text size one pixel at a time until the current text
 * fits its width less padding. Each fit starts again from the size held at construction, so
 * shorter text can return to full size.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFlexTextView extends TextView {
	// Attributes
	private Paint		mPaint;
	private float		defaultTextSize;
	private float		mTextSize;

	public AutoFlexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultTextSize = getTextSize();
	}

	// Methods
	/**
	 * Re size the font so the specified text fits in the text box
	 * assuming the text box is the specified width.
	 */
	private void refitText(String text, int textWidth) {
		// Resetting first stops an earlier shrink from carrying over into this fit.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize); // must reset because measure previous text size
		// A width of 0 before layout skips the fit and leaves the default size.
		if (textWidth > 0) {
			mPaint = new Paint();
			mPaint.set(this.getPaint());
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			float[] widths = new float[text.length()];
			int textWidthActual = 0;
			Rect bounds = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), bounds);
			// The first width comes from the glyph bounds; each later pass sums the per-character
			// advance widths instead.
			textWidthActual = bounds.width();
			mTextSize = getTextSize();
			while (textWidthActual > availableWidth) {
				mTextSize--;
				mPaint.setTextSize(mTextSize);
				int wLen = mPaint.getTextWidths(text, widths);
				textWidthActual = 0;
				for (int i = 0; i < wLen; i++) {
					textWidthActual += widths[i];
				}
			}
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		refitText(this.getText().toString(), this.getWidth());
	}
}
