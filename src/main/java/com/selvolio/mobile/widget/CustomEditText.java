package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that reports every change of its text, typed or set in code, to one listener
 * together with the whole new text.
 */
public class CustomEditText extends EditText {

	private OnTextChangedListener onTextChangedListener = null;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The super constructor already sets text, before the listener can exist.
		if (onTextChangedListener != null) {
			onTextChangedListener.onTextChanged(this, text == null ? "" : text.toString());
		}
	}

	/**
	 * Receives the field and its complete new text after each change.
	 */
	public interface OnTextChangedListener {
		void onTextChanged(EditText editText, String text);
	}
}
