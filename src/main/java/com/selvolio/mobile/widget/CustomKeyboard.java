/*
 * Drives an in-app keyboard view in place of the system input method for the EditTexts registered
 * with it. Registering a field wires focus, click and touch handlers that show the keyboard view,
 * hide the system keyboard and move the caret to the end. Key presses arrive in onKey, which edits
 * whichever EditText holds window focus at that moment. On SWITCH it cycles through the supplied
 * keyboards. Edits, completion and focus are reported through three optional listeners. The
 * keyboard array is fixed at construction and must not be empty.
 */
package com.selvolio.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selvolio.mobile.view.WfatcKeyboardView;

public class CustomKeyboard implements WfatcKeyboardView.OnKeyboardActionListener {

	public static interface OnEditTextChangedListener {
		public void onEditTextChanged(EditText view);
	}

	public static interface OnEditTextFocusedListener {
		public void onEditTextFocused(View view);
	}

	public static interface OnFinishListener {
		public void onFinish(View view);
	}

	/**
	 * Keys that insert several characters at once. onKey maps each code to the label with the same
	 * suffix. Because the codes are negative, onPress gives these keys no preview.
	 */
	public static final int KEY_CODE_00 = -64;
	public static final int KEY_CODE_000 = -126;
	public static final int KEY_CODE_300 = -128;
	public static final int KEY_CODE_310 = -127;
	public static final int KEY_CODE_320 = -125;
	public static final int KEY_CODE_880 = -124;

	public static final String KEY_LABEL_00 = "00";
	public static final String KEY_LABEL_000 = "000";
	public static final String KEY_LABEL_300 = "300";
	public static final String KEY_LABEL_310 = "310";
	public static final String KEY_LABEL_320 = "320";
	public static final String KEY_LABEL_880 = "880";

	// < 0 默认是特殊<code>key</code>，如果要区分显示，建议每个键值都声明为静态常量
	// keyboard action 完成输入，隐藏键盘
	public static final int KEY_CODE_OK = -1;
	// keyboard action 切换键盘
	public static final int KEY_CODE_SWITCH = -2;
	// keyboard action 清除所有输入内容
	public static final int KEY_CODE_CLEAR = -3;
	// keyboard action 隐藏键盘
	public static final int KEY_CODE_HIDE = -4;
	// keyboard action 退格键
	public static final int KEY_CODE_BACKSPACE = -5;
	/**
	 * onKey returns at once for this code, so neither the text nor the current keyboard changes.
	 */
	public static final int KEY_CODE_SHIFT = -6;

	private Activity activity;
	private WfatcKeyboardView keyboardView;
	/**
	 * Fixed at construction. keyboardIndex points into this array and starts at 0, matching the
	 * keyboard the constructor shows.
	 */
	private Keyboard[] keyboards = null;
	private int keyboardIndex = 0;
	private OnEditTextChangedListener onEditTextChangedListener = null;
	private OnEditTextFocusedListener onEditTextFocusedListener = null;
	private OnFinishListener onFinishListener = null;

	public CustomKeyboard(Activity activity, WfatcKeyboardView view,
			Keyboard[] keyboards) {
		// An empty array is rejected because the constructor shows keyboards[0] and SWITCH cycles
		// over the whole array.
		if (keyboards == null || keyboards.length == 0) {
			throw new IllegalArgumentException("keyboards");
		}
		this.activity = activity;
		this.keyboardView = view;
		this.keyboards = keyboards;
		this.keyboardView.setKeyboard(keyboards[0]);
		this.keyboardView.setPreviewEnabled(true);
		this.keyboardView.setOnKeyboardActionListener(this);
		// Keeps the system keyboard hidden by default and pans the window rather than resizing it.
		this.activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Builds one Keyboard per resource id, in the same order, so the first id becomes the keyboard
	 * shown first.
	 */
	public static Keyboard[] loadKeyboards(Activity activity,
			int[] keyboardResIds) {
		if (keyboardResIds == null || keyboardResIds.length == 0) {
			throw new IllegalArgumentException("keyboards");
		}
		Keyboard[] keyboards = new Keyboard[keyboardResIds.length];
		for (int i = 0; i < keyboardResIds.length; i++) {
			keyboards[i] = new Keyboard(activity, keyboardResIds[i]);
		}
		return keyboards;
	}

	public CustomKeyboard(Activity activity, WfatcKeyboardView view,
			int[] keyboardResIds) {
		this(activity, view, loadKeyboards(activity, keyboardResIds));
	}

	/**
	 * Shows the given keyboard without changing keyboardIndex, so the next SWITCH continues from
	 * the stored index, not from this keyboard.
	 */
	public void setKeyboard(Keyboard newKeyboard) {
		this.keyboardView.setKeyboard(newKeyboard);
	}

	public boolean isCustomKeyboardVisible() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * The system keyboard is hidden only when a view is given, since its window token is needed
	 * for that call.
	 */
	public void showCustomKeyboard(View v) {
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setEnabled(true);
		if (v != null) {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void hideCustomKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);
	}

	public void registerEditText(final EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the focused listener runs first, then the caret moves to the
				// end and the keyboard view shows. Losing focus hides the keyboard view.
				if (hasFocus) {
					if (onEditTextFocusedListener != null) {
						onEditTextFocusedListener.onEditTextFocused(v);
					}
					if (EditText.class.isInstance(v)) {
						EditText editText = EditText.class.cast(v);
						editText.setSelection(editText.getText().length());
					}
					showCustomKeyboard(v);
				} else {
					hideCustomKeyboard();
				}
			}

		});
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCustomKeyboard(v);
				if (EditText.class.isInstance(v)) {
					EditText editText = EditText.class.cast(v);
					editText.setSelection(editText.getText().length());
				}
			}

		});
		// The input type is cleared while the touch is handled, so the field can take focus and
		// place its cursor without bringing up the system keyboard. The original type is restored
		// right after. Returning true stops any other touch handling for the field.
		editText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText editText = (EditText) v;
				editText.setSelection(editText.getText().length());
				int inputType = editText.getInputType();
				editText.setInputType(InputType.TYPE_NULL);
				editText.onTouchEvent(event);
				editText.setInputType(inputType);
				return true;
			}
		});
		// Adds the no-suggestions flag to whatever input type the field already had.
		editText.setInputType(editText.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	public OnEditTextChangedListener getOnEditTextChangedListener() {
		return onEditTextChangedListener;
	}

	public void setOnEditTextChangedListener(
			OnEditTextChangedListener onEditTextChangedListener) {
		this.onEditTextChangedListener = onEditTextChangedListener;
	}

	public OnEditTextFocusedListener getOnEditTextFocusedListener() {
		return onEditTextFocusedListener;
	}

	public void setOnEditTextFocusedListener(
			OnEditTextFocusedListener onEditTextFocusedListener) {
		this.onEditTextFocusedListener = onEditTextFocusedListener;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Input goes to whichever EditText has window focus, registered or not. If nothing has
		// focus, or focus is on another kind of view, the key is dropped.
		View focusCurrent = activity.getWindow().getCurrentFocus();
		Class<EditText> cls = EditText.class;
		if (!cls.isInstance(focusCurrent)) {
			return;
		}
		EditText editText = (EditText) focusCurrent;
		Editable editable = editText.getText();
		if (editable == null) {
			return;
		}
		// Inserts happen at the selection start and do not replace a selected range. For example,
		// with "12" and the caret at 2, KEY_CODE_000 gives "12000".
		int start = editText.getSelectionStart();
		switch (primaryCode) {
		// OK, HIDE, SWITCH and SHIFT return without calling the change listener. Every other key notifies
		// it, even a backspace at position 0 that deletes nothing.
		case KEY_CODE_OK:
			hideCustomKeyboard();
			if (onFinishListener != null) {
				onFinishListener.onFinish(editText);
			}
			return;
		case KEY_CODE_CLEAR:
			editable.clear();
			break;
		case KEY_CODE_HIDE:
			hideCustomKeyboard();
			return;
		case KEY_CODE_BACKSPACE:
			// Removes the one character before the caret. With "123" and the caret at 3, the
			// result is "12".
			if (start > 0) {
				editable.delete(start - 1, start);
			}
			break;
		case KEY_CODE_SWITCH:
			// Wraps to the first keyboard after the last one. With three keyboards, index 2
			// becomes 3, which is not below 3, so it resets to 0.
			synchronized (this) {
				if (++keyboardIndex >= keyboards.length) {
					keyboardIndex = 0;
				}
				keyboardView.setKeyboard(keyboards[keyboardIndex]);
			}
			return;
		case KEY_CODE_SHIFT:
			return;
		case KEY_CODE_00:
			editable.insert(start, KEY_LABEL_00);
			break;
		case KEY_CODE_000:
			editable.insert(start, KEY_LABEL_000);
			break;
		case KEY_CODE_300:
			editable.insert(start, KEY_LABEL_300);
			break;
		case KEY_CODE_310:
			editable.insert(start, KEY_LABEL_310);
			break;
		case KEY_CODE_320:
			editable.insert(start, KEY_LABEL_320);
			break;
		case KEY_CODE_880:
			editable.insert(start, KEY_LABEL_880);
			break;
		default:
			// Any other code, negative ones included, is cast to a char and inserted. For example,
			// code 49 inserts "1".
			editable.insert(start, Character.toString((char) primaryCode));
			break;
		}
		if (onEditTextChangedListener != null) {
			onEditTextChangedListener.onEditTextChanged(editText);
		}
	}

	@Override
	public void onPress(int primaryCode) {
		// Negative codes, which are the special keys, turn the preview popup off, and other codes
		// turn it back on.
		if (primaryCode < 0) {
			keyboardView.setPreviewEnabled(false);
		} else {
			keyboardView.setPreviewEnabled(true);
		}
	}

	/**
	 * Left empty. Presses take effect only through onKey, so onText input and swipes change
	 * nothing.
	 */
	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	public OnFinishListener getOnFinishListener() {
		return onFinishListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

}
