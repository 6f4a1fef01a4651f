/*
 * Draws the keys of a platform Keyboard and turns touches into listener calls. setKeyboard
 * installs the layout, onMeasure sizes the view from it, and onDraw paints each key's background
 * and then its label or icon. A touch goes through findKey to pressKey, which reports onPress,
 * shows a popup preview and, for repeatable keys, starts the repeater. releaseKey undoes all of
 * this and, when the finger lifts, reports the key. pressedKey is the state these steps share; the
 * Handler's repeats are cleared on every release and on detach.
 */
package com.selvolio.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.mobile.R;

import java.util.List;

/**
 * Draws an {@link android.inputmethodservice.Keyboard} and reports the keys pressed, like the
 * platform KeyboardView, styled by the WfatcKeyboardView attributes (key background, text colour
 * and sizes, key preview layout).
 */
public class WfatcKeyboardView extends View {

	/**
	 * Listener of the keys pressed on the keyboard view.
	 */
	public interface OnKeyboardActionListener {
		void onPress(int primaryCode);

		void onRelease(int primaryCode);

		/**
		 * primaryCode is always codes[0] of the key; keyCodes is the key's whole code array.
		 */
		void onKey(int primaryCode, int[] keyCodes);

		/**
		 * Called instead of onKey for a non-repeatable key whose text is set.
		 */
		void onText(CharSequence text);

		void swipeLeft();

		void swipeRight();

		void swipeDown();

		void swipeUp();
	}

	/**
	 * Milliseconds before a held repeatable key first repeats, after the immediate report in
	 * pressKey.
	 */
	private static final int REPEAT_START_DELAY = 400;
	/**
	 * Milliseconds between later repeats; at 50 ms a held key fires about 20 times a second.
	 */
	private static final int REPEAT_INTERVAL = 50;

	private Keyboard keyboard;
	private OnKeyboardActionListener listener;

	private Drawable keyBackground;
	private int keyTextColor;
	private int keyTextSize;
	private int labelTextSize;
	private int shadowColor;
	private float shadowRadius;
	private int verticalCorrection;
	private int previewLayout;
	private int previewHeight;
	private int previewOffset;

	/**
	 * True by default; when false, showPreview returns before creating or moving the popup.
	 */
	private boolean previewEnabled = true;
	/**
	 * Created on the first preview and then reused; set back to null if showing it throws, so the
	 * next press builds a new one.
	 */
	private PopupWindow previewPopup;
	private TextView previewText;

	/**
	 * One Paint serves every label; onDraw sets its size, typeface, colour and shadow for each key
	 * and clears the shadow after each one.
	 */
	private final Paint paint = new Paint();
	/**
	 * The key background's padding, read once in the constructor; it stays 0 on every side when
	 * there is no background.
	 */
	private final Rect padding = new Rect();

	/**
	 * The key under the finger, or null; the repeater checks it, so clearing it in releaseKey also
	 * stops repeats.
	 */
	private Keyboard.Key pressedKey;
	/**
	 * Bound to the Looper of the thread that builds the view, so the repeater runs on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Reports the held key and posts itself again; it stops once pressedKey or the listener is
	 * null, or when releaseKey removes it.
	 */
	private final Runnable repeater = new Runnable() {
		@Override
		public void run() {
			if (pressedKey != null && listener != null) {
				listener.onKey(pressedKey.codes[0], pressedKey.codes);
				handler.postDelayed(this, REPEAT_INTERVAL);
			}
		}
	};

	public WfatcKeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WfatcKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each attribute missing from the style falls back to the default beside it, e.g. 20sp for
		// key text and 60sp for the preview height.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WfatcKeyboardView, defStyle, 0);
		keyBackground = a.getDrawable(R.styleable.WfatcKeyboardView_keyBackground);
		keyTextColor = a.getColor(R.styleable.WfatcKeyboardView_keyTextColor, 0xFF000000);
		keyTextSize = a.getDimensionPixelSize(R.styleable.WfatcKeyboardView_keyTextSize, sp(20));
		labelTextSize = a.getDimensionPixelSize(R.styleable.WfatcKeyboardView_labelTextSize, sp(14));
		shadowColor = a.getColor(R.styleable.WfatcKeyboardView_shadowColor, 0);
		shadowRadius = a.getFloat(R.styleable.WfatcKeyboardView_shadowRadius, 0f);
		verticalCorrection = a.getDimensionPixelOffset(R.styleable.WfatcKeyboardView_verticalCorrection, 0);
		previewLayout = a.getResourceId(R.styleable.WfatcKeyboardView_keyPreviewLayout, 0);
		previewHeight = a.getDimensionPixelSize(R.styleable.WfatcKeyboardView_keyPreviewHeight, sp(60));
		previewOffset = a.getDimensionPixelOffset(R.styleable.WfatcKeyboardView_keyPreviewOffset, 0);
		a.recycle();

		// With no background the padding stays 0, so labels are centred on the whole key.
		if (keyBackground != null) {
			keyBackground.getPadding(padding);
		}
		paint.setAntiAlias(true);
		// Centre alignment makes the x computed in onDraw the middle of the label, not its left
		// edge.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Converts sp to pixels for the current display; the cast truncates, so 14sp at scale 1.75
	 * gives 24 px, not 24.5.
	 */
	private int sp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setKeyboard(Keyboard keyboard) {
		// Lifts any held key without reporting it, so a press on the old layout never sends a code
		// after the swap.
		releaseKey(false);
		this.keyboard = keyboard;
		requestLayout();
		invalidate();
	}

	public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
		this.listener = listener;
	}

	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
			return;
		}
		// Under UNSPECIFIED the width is the keyboard's minimum plus padding; under EXACTLY or
		// AT_MOST the spec size is used as it is. The height is always the keyboard height plus
		// padding, whatever the spec says.
		int width = keyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(width, keyboard.getHeight() + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (keyboard == null) {
			return;
		}
		List<Keyboard.Key> keys = keyboard.getKeys();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (Keyboard.Key key : keys) {
			canvas.save();
			canvas.translate(key.x + left, key.y + top);
			if (keyBackground != null) {
				// The state tells the drawable whether the key is pressed, so the pressed look
				// follows onPressed/onReleased and the invalidate after them.
				keyBackground.setState(key.getCurrentDrawableState());
				keyBackground.setBounds(0, 0, key.width, key.height);
				keyBackground.draw(canvas);
			}
			if (key.label != null) {
				String label = key.label.toString();
				// A label longer than one character on a single-code key uses the smaller bold
				// size; single characters and multi-code keys use keyTextSize.
				if (label.length() > 1 && key.codes.length < 2) {
					paint.setTextSize(labelTextSize);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					paint.setTextSize(keyTextSize);
					paint.setTypeface(Typeface.DEFAULT);
				}
				paint.setColor(keyTextColor);
				paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
				// x is the middle of the padded area: key width 100 with padding 10 left and 6
				// right gives (100-16)/2+10 = 52.
				float x = (key.width - padding.left - padding.right) / 2f + padding.left;
				// y is the baseline: the middle of the padded area moved down by half of (text
				// size minus descent); height 80, no padding, size 40, descent 10 gives 40+15 =
				// 55.
				float y = (key.height - padding.top - padding.bottom) / 2f
						+ (paint.getTextSize() - paint.descent()) / 2 + padding.top;
				canvas.drawText(label, x, y, paint);
				// Cleared so the shadow does not carry over to the next key drawn with this Paint.
				paint.setShadowLayer(0, 0, 0, 0);
			} else if (key.icon != null) {
				int iw = key.icon.getIntrinsicWidth();
				int ih = key.icon.getIntrinsicHeight();
				// An icon with no intrinsic size gets half the key's width and height.
				if (iw <= 0 || ih <= 0) {
					iw = key.width / 2;
					ih = key.height / 2;
				}
				// Centres the icon: a 40-wide icon on a 100-wide key starts at x 30.
				int il = (key.width - iw) / 2;
				int it = (key.height - ih) / 2;
				key.icon.setBounds(il, it, il + iw, it + ih);
				key.icon.draw(canvas);
			}
			canvas.restore();
		}
	}

	/**
	 * Maps view coordinates to keyboard coordinates and returns the first key in list order that
	 * contains the point, or null.
	 */
	private Keyboard.Key findKey(int x, int y) {
		if (keyboard == null) {
			return null;
		}
		x -= getPaddingLeft();
		// This subtracts (paddingTop - verticalCorrection), so y becomes y - paddingTop +
		// verticalCorrection: y 50, padding 10, correction 5 gives 45.
		y -= getPaddingTop() - verticalCorrection;
		for (Keyboard.Key key : keyboard.getKeys()) {
			if (key.isInside(x, y)) {
				return key;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the view is disabled or has no keyboard, touches fall through to the parent.
		if (!isEnabled() || keyboard == null) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		// getAction keeps the pointer-index bits, so a second finger's pointer down matches no
		// case and goes to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down outside every key is still consumed, so the following move and up events come
			// to this view.
			Keyboard.Key key = findKey(x, y);
			if (key != null) {
				pressKey(key);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Sliding off the held key releases it without a report; sliding back does not press
			// it again, because only ACTION_DOWN presses a key.
			if (pressedKey != null && findKey(x, y) != pressedKey) {
				releaseKey(false);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A lifted finger reports the held key; with no key held this only dismisses the
			// preview.
			releaseKey(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			releaseKey(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void pressKey(Keyboard.Key key) {
		pressedKey = key;
		key.onPressed();
		if (listener != null) {
			listener.onPress(key.codes[0]);
		}
		showPreview(key);
		if (key.repeatable) {
			// repeatable keys (backspace) fire at once and keep firing while held
			if (listener != null) {
				listener.onKey(key.codes[0], key.codes);
			}
			// The first repeat comes 400 ms after the press, then one every 50 ms from the
			// repeater.
			handler.postDelayed(repeater, REPEAT_START_DELAY);
		}
		invalidate();
	}

	/**
	 * Lifts the pressed key; with send, the key is reported (repeatable keys already were).
	 */
	private void releaseKey(boolean send) {
		// Removed first so no queued repeat fires during or after the release.
		handler.removeCallbacks(repeater);
		Keyboard.Key key = pressedKey;
		// Cleared before any callback, so a listener that triggers another release finds no key
		// held.
		pressedKey = null;
		dismissPreview();
		if (key == null) {
			return;
		}
		// Clears the key's pressed state so that the next onDraw shows it unpressed.
		key.onReleased(send);
		if (send && listener != null && !key.repeatable) {
			if (key.text != null) {
				listener.onText(key.text);
			} else {
				listener.onKey(key.codes[0], key.codes);
			}
		}
		// onRelease follows every press, reported or not, pairing with the onPress in pressKey.
		if (listener != null) {
			listener.onRelease(key.codes[0]);
		}
		invalidate();
	}

	private void showPreview(Keyboard.Key key) {
		// Only labelled keys get a preview, and only once the view has a window token.
		if (!previewEnabled || previewLayout == 0 || key.label == null || getWindowToken() == null) {
			return;
		}
		try {
			if (previewPopup == null) {
				View view = LayoutInflater.from(getContext()).inflate(previewLayout, null);
				// The inflated layout is either a TextView itself or holds one with id text1;
				// otherwise previewText stays null and the popup shows no text.
				previewText = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
				previewPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, previewHeight);
				// Not touchable, so touches pass to the keyboard beneath it.
				previewPopup.setTouchable(false);
			}
			if (previewText != null) {
				previewText.setText(key.label);
			}
			// At least as wide as the key and two thirds of the preview height: a 40-px key with a
			// 90-px preview gives 60.
			int width = Math.max(key.width, previewHeight * 2 / 3);
			previewPopup.setWidth(width);
			int[] location = new int[2];
			getLocationInWindow(location);
			// Centred over the key: a key at x 100 and 40 wide, with a 60-wide popup and no view
			// offset or padding, gives px 90.
			int px = location[0] + getPaddingLeft() + key.x + (key.width - width) / 2;
			// Places the popup's bottom edge on the key's top edge, moved down by previewOffset.
			int py = location[1] + getPaddingTop() + key.y - previewHeight + previewOffset;
			if (previewPopup.isShowing()) {
				previewPopup.update(px, py, width, previewHeight);
			} else {
				previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, px, py);
			}
		} catch (RuntimeException e) {
			// the preview is a nicety; a window that cannot show it does not stop typing
			previewPopup = null;
		}
	}

	private void dismissPreview() {
		// The popup is kept after dismissal and reused on the next press.
		if (previewPopup != null && previewPopup.isShowing()) {
			previewPopup.dismiss();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops repeats and closes the popup so neither outlives the view's window.
		handler.removeCallbacks(repeater);
		dismissPreview();
	}
}
