/*
 * Shrinks the text size of a target TextView so its text fits the space this layout offers along
 * one axis, height or width, minus the space taken by listed views. The constructor reads the
 * target id, the axis and an id-array resource, and keeps the width and height written in the
 * layout. onFinishInflate finds the views, measures the layout once to get the available size, and
 * attaches a text watcher to the target and to each listed TextView. Any such text change reruns
 * changeTextSize on the target's text.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.mobile.R;

public class AdjustRelativeLayout extends RelativeLayout {
	/**
	 * Values of the axis attribute; HEIGHT is also the default when the attribute is absent.
	 */
	public static final int	HEIGHT	= 0;
	public static final int	WIDTH	= 1;

	private int				targetId;															// view id
	private int				type;																// 计算方式(默认是HEIGHT)
	private int				measuredValue;														// 计算值
	private View[]			views;																// 占用空间的其他视图
	private int				viewsArrayId;														// 其他视图 id 数组资源
	private ViewGroup.LayoutParams	inflatedParams;												// 布局文件中的宽高

	private TextView		targetView;

	public AdjustRelativeLayout(Context context) {
		super(context);
	}

	public AdjustRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdjustRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The AdjustTextView styleable holds the target view id at index 0, the axis at 1 and an
		// array resource of other view ids at 2.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AdjustTextView, defStyle, 0);
		targetId = array.getResourceId(0, 0);
		type = array.getInt(1, HEIGHT);
		viewsArrayId = array.getResourceId(2, 0);
		array.recycle();
		// The parent sets the layout params only after onFinishInflate, so the sizes are read here.
		inflatedParams = new ViewGroup.LayoutParams(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Without a target id, or when the id does not resolve to a TextView, no watcher is
		// attached and the layout acts as a plain RelativeLayout.
		if (targetId == 0) {
			return;
		}

		View view = findViewById(targetId);
		if (view == null || !TextView.class.isInstance(view)) {
			return;
		}

		targetView = TextView.class.cast(view);
		targetView.addTextChangedListener(new AdjustTextWatcher(targetView));

		ViewGroup.LayoutParams layoutParams = inflatedParams;
		// The available size is measured once here; later size changes of the layout are not
		// picked up. A size given in the layout is exact; match_parent and wrap_content measure
		// the content.
		measure(measureSpec(layoutParams.width), measureSpec(layoutParams.height));

		if (type == HEIGHT) {
			// Available space is the measured size less padding on the chosen axis; for example,
			// height 200 with 10 px top and bottom padding gives 180.
			measuredValue = getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
		} else if (type == WIDTH) {
			measuredValue = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
		}

		int[] viewsid = null;
		if (viewsArrayId != 0) {
			// Each entry is read as a resource id; ids not found in this layout leave null slots
			// in views, which changeTextSize skips.
			TypedArray array = getContext().getResources().obtainTypedArray(viewsArrayId);
			int len = array.length();
			viewsid = new int[len];
			for (int i = 0; i < len; i++) {
				viewsid[i] = array.getResourceId(i, 0);
			}
			array.recycle();
		}

		if (viewsid != null) {
			views = new View[viewsid.length];
			for (int i = 0; i < viewsid.length; i++) {
				View v = findViewById(viewsid[i]);
				if (v != null) {
					views[i] = v;
					// Listed TextViews get watchers too, so a change in their text refits the
					// target using the target's current text.
					if (TextView.class.isInstance(v)) {
						TextView textView = TextView.class.cast(v);
						textView.addTextChangedListener(new AdjustTextWatcher(textView));
					}
				}
			}
		}

	}

	private static int measureSpec(int size) {
		// An explicit size of 0 or more is measured EXACTLY; match_parent and wrap_content are
		// negative constants and fall to UNSPECIFIED with size 0.
		return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	private class AdjustTextWatcher implements TextWatcher {
		private TextView	view	= null;

		private AdjustTextWatcher(TextView view) {
			this.view = view;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A change in the target uses the new text; a change in a listed view re-reads the
			// target's text and does nothing while it is empty.
			if (targetView == view) {
				changeTextSize(s.toString());
			} else {
				String txt = (String) targetView.getText().toString();
				if (txt.length() > 0) {
					changeTextSize(txt);
				}
			}
		}
	}


	private void changeTextSize(String text) {
		// The room left is measuredValue minus each listed view's last measured size on the axis;
		// for example, 180 minus views of 40 and 30 leaves 110.
		int measuredText = measuredValue;
		if (views != null) {
			for (View v : views) {
				if (v != null) {
					if (type == HEIGHT) {
						measuredText -= v.getMeasuredHeight();
					} else if (type == WIDTH) {
						measuredText -= v.getMeasuredWidth();
					}
				}
			}
		}
		float textSize = targetView.getTextSize();
		Paint paint = new Paint();
		// Trial sizes are applied to a copy of the target's paint, so the view changes only at the
		// final setTextSize.
		paint.set(targetView.getPaint());
		Rect bounds = new Rect();
		// The fit uses the bounds of the actual glyphs, not the line height of the font.
		paint.getTextBounds(text, 0, text.length(), bounds);
		int bv = 0;
		if (type == HEIGHT) {
			bv = bounds.height();
		} else {
			bv = bounds.width();
		}

		// 压缩字体, down to 1 px when the other views leave no room
		while (measuredText < bv && textSize > 1) {
			// Each pass drops one pixel and remeasures; starting at 40 px with bounds 48 against
			// 45 of room, it stops at the first size whose bounds are at most 45.
			textSize -= 1;
			paint.setTextSize(textSize);
			bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			if (type == HEIGHT) {
				bv = bounds.height();
			} else {
				bv = bounds.width();
			}
		}
		// The search starts from the view's current size, so this method never makes the text
		// larger.
		targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
}
