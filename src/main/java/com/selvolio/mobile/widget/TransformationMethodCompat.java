package com.selvolio.mobile.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Mirrors the platform TransformationMethod's methods as a separate type, so implementations are
 * not instances of the platform interface.
 */
public interface TransformationMethodCompat {
	/**
	 * Apply to a new transformation to the source text.  The returned
	 * CharSequence will be the same length as the original CharSequence
	 * passed in, and will be conceptually aligned with it. For example,
	 * if you are uppercasing with a TransformationMethod, the original
	 * and returned CharSequences will have the same length but the
	 * returned one will have upper-case letters at all of the same indices 
	 * as the lower-case ones in the original.
	 */
	CharSequence getTransformation(CharSequence source, View view);
	
	/**
	 * This method is called when the TextView that is using this 
	 * TransformationMethod gains or loses focus.
	 */
	void onFocusChanged(View view, CharSequence sourceText,boolean focused, int direction,Rect previouslyFocusedRect);
}
