/*
 * Draws a two-state toggle as a track with a sliding thumb, placed to the right of the button's
 * text. onMeasure builds the on and off text layouts and derives the thumb and switch sizes.
 * getCompoundPaddingRight feeds the switch width back into CompoundButton, so the text stops short
 * of the switch. onLayout places the switch rectangle and onDraw paints the track, the thumb and
 * the current label. thumbPosition is reset from the checked state in setChecked and in onLayout,
 * so it is only ever 0 or the full scroll range.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.selvolio.mobile.R;

/**
 * A two-state toggle drawn as a thumb on a track, for API levels without android.widget.Switch.
 * The button's own text is drawn on the left, the switch on the right. A tap toggles it.
 * Attributes come from the Switch styleable (default style attr switchStyle); the thumb text is
 * drawn in white.
 */
public class Switch extends CompoundButton {
	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;
	private CharSequence textOn;
	private CharSequence textOff;

	/**
	 * Thumb offset in pixels from the track's inner left edge: 0 when unchecked,
	 * getThumbScrollRange() when checked.
	 */
	private float thumbPosition;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;

	/**
	 * Switch rectangle in view coordinates; set in onLayout and read by onDraw.
	 */
	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;

	private final TextPaint textPaint;
	private Layout onLayout;
	private Layout offLayout;

	private final Rect tempRect = new Rect();

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;

		// Defaults when attributes are absent: 8dp thumb text padding, 72dp minimum width and an
		// 8dp gap to the text; an absent thumb or track drawable is stored as null.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
		thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
		trackDrawable = a.getDrawable(R.styleable.Switch_track);
		textOn = a.getText(R.styleable.Switch_textOn);
		textOff = a.getText(R.styleable.Switch_textOff);
		thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, dp(8));
		switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_switchMinWidth, dp(72));
		switchPadding = a.getDimensionPixelSize(R.styleable.Switch_switchPadding, dp(8));
		a.recycle();

		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		textPaint.setColor(0xFFFFFFFF);

		refreshDrawableState();
		// Re-applies the checked state so thumbPosition matches it; switchWidth is still 0 here,
		// so the range is 0 until onLayout recomputes it.
		setChecked(isChecked());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The label layouts are built on the first measure and reused afterwards.
		if (onLayout == null) {
			onLayout = makeLayout(textOn);
		}
		if (offLayout == null) {
			offLayout = makeLayout(textOff);
		}

		trackDrawable.getPadding(tempRect);
		int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
		// Fits both labels side by side, each with padding on both sides, plus the track's insets,
		// or the minimum width if that is larger; e.g. 40px labels, 8px padding and 4px insets
		// give 80 + 32 + 8 = 120.
		int width = Math.max(switchMinWidth, maxTextWidth * 2 + thumbTextPadding * 4 + tempRect.left + tempRect.right);
		// The taller of the track's intrinsic height and the taller label plus 12dp.
		int height = Math.max(trackDrawable.getIntrinsicHeight(), Math.max(onLayout.getHeight(), offLayout.getHeight()) + dp(12));

		// The thumb is wide enough for the wider label plus padding on both sides.
		thumbWidth = maxTextWidth + thumbTextPadding * 2;
		switchWidth = width;
		switchHeight = height;

		// The width follows from the text plus getCompoundPaddingRight, which holds the switch
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = getMeasuredHeight();
		// If the text alone measured shorter than the switch plus vertical padding, the height is
		// raised, still bounded by the parent's height spec.
		if (measuredHeight < switchHeight + getPaddingTop() + getPaddingBottom()) {
			measuredHeight = resolveSize(switchHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}
	}

	@Override
	public int getCompoundPaddingRight() {
		// Keeps the button's text clear of the switch
		int padding = super.getCompoundPaddingRight() + switchWidth;
		// The gap between text and switch is added only when there is text.
		if (getText() != null && getText().length() > 0) {
			padding += switchPadding;
		}
		return padding;
	}

	private Layout makeLayout(CharSequence text) {
		CharSequence t = (text == null ? "" : text);
		// Each layout is exactly as wide as its text on one line; null text gives an empty layout.
		int width = (int) Math.ceil(Layout.getDesiredWidth(t, textPaint));
		return new StaticLayout(t, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(tempRect);
		// Travel left for the thumb inside the track's padding, never negative; e.g. switch 120,
		// thumb 56 and insets 4 + 4 give 56.
		return Math.max(0, switchWidth - thumbWidth - tempRect.left - tempRect.right);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		thumbPosition = checked ? getThumbScrollRange() : 0;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Recomputed here because the range depends on sizes set in onMeasure.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		switchRight = getWidth() - getPaddingRight();
		switchLeft = switchRight - switchWidth;
		// Vertical gravity other than top or bottom centres the switch within the padded height.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			switchTop = getPaddingTop();
			break;
		case Gravity.BOTTOM:
			switchTop = getHeight() - getPaddingBottom() - switchHeight;
			break;
		default:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			break;
		}
		switchBottom = switchTop + switchHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);

		canvas.save();

		trackDrawable.getPadding(tempRect);
		int switchInnerLeft = switchLeft + tempRect.left;
		int switchInnerTop = switchTop + tempRect.top;
		int switchInnerRight = switchRight - tempRect.right;
		int switchInnerBottom = switchBottom - tempRect.bottom;
		// Clips only horizontally to the track's inner edges, so thumb parts beyond the track
		// padding are hidden.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable.getPadding(tempRect);
		int thumbPos = (int) (thumbPosition + 0.5f);
		// The thumb's bounds are widened by its own padding, so its visible part starts at the
		// inner edge plus thumbPos and spans thumbWidth.
		int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		textPaint.drawableState = getDrawableState();

		// The label for the current state is centred on the thumb and vertically within the
		// track's inner area.
		Layout switchText = isChecked() ? onLayout : offLayout;
		if (switchText != null) {
			canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
					(switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
			switchText.draw(canvas);
		}

		canvas.restore();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		int[] state = getDrawableState();
		if (thumbDrawable != null) {
			thumbDrawable.setState(state);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(state);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the thumb and track drawables invalidate and animate this view.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (thumbDrawable != null) {
			thumbDrawable.jumpToCurrentState();
		}
		if (trackDrawable != null) {
			trackDrawable.jumpToCurrentState();
		}
	}
}
