package com.selvolio.mobile.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.selvolio.mobile.R;

import java.util.Locale;

/**
 * A two-state toggle drawn as a thumb on a track, for API levels without android.widget.Switch.
 * The button's own text is drawn on the left, the switch on the right. A tap toggles it; the thumb
 * can also be dragged, and where it is let go decides the state. Attributes come from the Switch
 * styleable (default style attr switchStyle); the thumb text from TextAppearanceSwitch through
 * switchTextAppearance.
 */
public class Switch extends CompoundButton {
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;

	private Drawable thumbDrawable;
	private Drawable trackDrawable;
	private int thumbTextPadding;
	private int switchMinWidth;
	private int switchPadding;
	private CharSequence textOn;
	private CharSequence textOff;

	private int touchMode;
	private int touchSlop;
	private float touchX;
	private float touchY;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private int minFlingVelocity;

	private float thumbPosition;
	private int switchWidth;
	private int switchHeight;
	private int thumbWidth;

	private int switchLeft;
	private int switchTop;
	private int switchRight;
	private int switchBottom;

	private final TextPaint textPaint;
	private ColorStateList textColors;
	private Layout onLayout;
	private Layout offLayout;

	private final Rect tempRect = new Rect();

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
		thumbDrawable = a.getDrawable(R.styleable.Switch_thumb);
		trackDrawable = a.getDrawable(R.styleable.Switch_track);
		textOn = a.getText(R.styleable.Switch_textOn);
		textOff = a.getText(R.styleable.Switch_textOff);
		thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, dp(8));
		switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_switchMinWidth, dp(72));
		switchPadding = a.getDimensionPixelSize(R.styleable.Switch_switchPadding, dp(8));
		int appearance = a.getResourceId(R.styleable.Switch_switchTextAppearance, 0);
		a.recycle();

		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		textColors = ColorStateList.valueOf(Color.WHITE);
		if (appearance != 0) {
			setSwitchTextAppearance(context, appearance);
		}

		// Without a style the switch still draws: plain rounded shapes in two greys and blue
		if (thumbDrawable == null) {
			thumbDrawable = newShape(Color.rgb(0x33, 0xB5, 0xE5));
		}
		if (trackDrawable == null) {
			trackDrawable = newShape(Color.rgb(0x60, 0x60, 0x60));
		}
		if (textOn == null) {
			textOn = "ON";
		}
		if (textOff == null) {
			textOff = "OFF";
		}

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		refreshDrawableState();
		setChecked(isChecked());
	}

	/**
	 * Reads text colour, size, style, typeface and all-caps from a TextAppearanceSwitch style.
	 */
	public void setSwitchTextAppearance(Context context, int resid) {
		TypedArray appearance = context.obtainStyledAttributes(resid, R.styleable.TextAppearanceSwitch);

		ColorStateList colors = appearance.getColorStateList(R.styleable.TextAppearanceSwitch_textColor);
		if (colors != null) {
			textColors = colors;
		}
		int ts = appearance.getDimensionPixelSize(R.styleable.TextAppearanceSwitch_textSize, 0);
		if (ts != 0 && ts != textPaint.getTextSize()) {
			textPaint.setTextSize(ts);
		}
		int typefaceIndex = appearance.getInt(R.styleable.TextAppearanceSwitch_typeface, -1);
		int styleIndex = appearance.getInt(R.styleable.TextAppearanceSwitch_textStyle, Typeface.NORMAL);
		Typeface tf = null;
		switch (typefaceIndex) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;
		case 2:
			tf = Typeface.SERIF;
			break;
		case 3:
			tf = Typeface.MONOSPACE;
			break;
		default:
			break;
		}
		tf = Typeface.create(tf, styleIndex);
		textPaint.setTypeface(tf);
		int need = styleIndex & ~tf.getStyle();
		textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
		textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);

		if (appearance.getBoolean(R.styleable.TextAppearanceSwitch_textAllCaps, false)) {
			if (textOn != null) {
				textOn = textOn.toString().toUpperCase(Locale.getDefault());
			}
			if (textOff != null) {
				textOff = textOff.toString().toUpperCase(Locale.getDefault());
			}
		}
		appearance.recycle();

		onLayout = null;
		offLayout = null;
		requestLayout();
	}

	public CharSequence getTextOn() {
		return textOn;
	}

	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		onLayout = null;
		requestLayout();
	}

	public CharSequence getTextOff() {
		return textOff;
	}

	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		offLayout = null;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (onLayout == null) {
			onLayout = makeLayout(textOn);
		}
		if (offLayout == null) {
			offLayout = makeLayout(textOff);
		}

		trackDrawable.getPadding(tempRect);
		int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
		int width = Math.max(switchMinWidth, maxTextWidth * 2 + thumbTextPadding * 4 + tempRect.left + tempRect.right);
		int height = Math.max(trackDrawable.getIntrinsicHeight(), Math.max(onLayout.getHeight(), offLayout.getHeight()) + dp(12));

		thumbWidth = maxTextWidth + thumbTextPadding * 2;
		switchWidth = width;
		switchHeight = height;

		// The width follows from the text plus getCompoundPaddingRight, which holds the switch
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = getMeasuredHeight();
		if (measuredHeight < switchHeight + getPaddingTop() + getPaddingBottom()) {
			measuredHeight = resolveSize(switchHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}
	}

	@Override
	public int getCompoundPaddingRight() {
		// Keeps the button's text clear of the switch
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (getText() != null && getText().length() > 0) {
			padding += switchPadding;
		}
		return padding;
	}

	private Layout makeLayout(CharSequence text) {
		CharSequence t = (text == null ? "" : text);
		int width = (int) Math.ceil(Layout.getDesiredWidth(t, textPaint));
		return new StaticLayout(t, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private static Drawable newShape(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(6);
		return shape;
	}

	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(tempRect);
		return Math.max(0, switchWidth - thumbWidth - tempRect.left - tempRect.right);
	}

	private boolean hitThumb(float x, float y) {
		thumbDrawable.getPadding(tempRect);
		int thumbTop = switchTop - touchSlop;
		int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		int thumbRight = thumbLeft + thumbWidth + tempRect.left + tempRect.right + touchSlop;
		int thumbBottom = switchBottom + touchSlop;
		return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			if (isEnabled() && hitThumb(x, y)) {
				touchMode = TOUCH_MODE_DOWN;
				touchX = x;
				touchY = y;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (touchMode == TOUCH_MODE_DOWN) {
				final float x = ev.getX();
				final float y = ev.getY();
				if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
					touchMode = TOUCH_MODE_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
			} else if (touchMode == TOUCH_MODE_DRAGGING) {
				final float x = ev.getX();
				final float dx = x - touchX;
				float newPos = Math.max(0, Math.min(thumbPosition + dx, getThumbScrollRange()));
				if (newPos != thumbPosition) {
					thumbPosition = newPos;
					touchX = x;
					invalidate();
				}
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == TOUCH_MODE_DRAGGING) {
				stopDrag(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void stopDrag(MotionEvent ev) {
		touchMode = TOUCH_MODE_IDLE;
		// A cancelled drag, or one on a disabled switch, keeps the old state
		boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();

		if (commitChange) {
			boolean newState;
			velocityTracker.computeCurrentVelocity(1000);
			float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minFlingVelocity) {
				newState = xvel > 0;
			} else {
				newState = thumbPosition >= getThumbScrollRange() / 2;
			}
			setChecked(newState);
		} else {
			setChecked(isChecked());
		}
		velocityTracker.clear();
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

		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		switchRight = getWidth() - getPaddingRight();
		switchLeft = switchRight - switchWidth;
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
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable.getPadding(tempRect);
		int thumbPos = (int) (thumbPosition + 0.5f);
		int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
		int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;
		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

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
