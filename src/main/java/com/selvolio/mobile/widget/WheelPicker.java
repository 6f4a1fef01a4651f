/*
 * Draws a vertical wheel of items around a highlighted middle row, driven by one pixel offset,
 * scrollOffset. Touch moves that offset directly while dragging and hands it to a Scroller on
 * release, as a fling, a settle or a tap-to-row scroll. computeScroll copies the scroller's
 * position back each frame; once the scroller stops, it snaps to the nearest item, stores
 * selectedPosition and calls the listener. The notifyWhenSettled flag links these steps: it is set
 * on up or cancel, and cleared on down, on empty data and after the callback. setData and
 * setSelectedItemPosition jump straight to an item without animating.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.selvolio.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器
 * <p>
 * Shows the items of a list on a vertical wheel; the item in the middle row is the selected one.
 * Items are shown by their toString(). Dragging or flinging the wheel moves the selection, which
 * settles on the nearest item and is then reported to the {@link OnItemSelectedListener}.
 * Setting the position from code reports the item at once when the position changes.
 * </p>
 *
 * @param <T> 数据类型
 */
public class WheelPicker<T> extends View {

	/**
	 * 选中项监听
	 *
	 * @param <T> 数据类型
	 */
	public interface OnItemSelectedListener<T> {
		/**
		 * 滚轮停止在某一项时回调
		 *
		 * @param picker 滚轮
		 * @param data 选中项
		 * @param position 选中项位置
		 */
		void onItemSelected(WheelPicker<T> picker, T data, int position);
	}

	/**
	 * Never null; setData replaces null with an empty list.
	 */
	private List<T> data = new ArrayList<T>();
	private OnItemSelectedListener<T> onItemSelectedListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	/**
	 * Obtained on the first touch and recycled on up, cancel or detach.
	 */
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final int touchSlop;

	private int itemHeight;
	private int visibleItems;
	private int textColor;
	private int selectedTextColor;
	private int textSize;
	private int indicatorColor;
	private int indicatorSize;
	private int curtainColor;

	/** Scroll offset in pixels; item i sits in the middle row when offset == i * itemHeight. */
	private int scrollOffset = 0;
	/**
	 * Index of the selected item, or -1 while the data is empty.
	 */
	private int selectedPosition = 0;

	private float lastTouchY;
	private float downTouchY;
	private boolean dragging = false;
	/**
	 * Set when a gesture ends, so that computeScroll reports the item once the scroller has
	 * stopped.
	 */
	private boolean notifyWhenSettled = false;

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
		itemHeight = a.getDimensionPixelSize(R.styleable.WheelPicker_itemHeight, (int) (40 * density));
		visibleItems = a.getInt(R.styleable.WheelPicker_visibleItems, 5);
		textColor = a.getColor(R.styleable.WheelPicker_textColor, 0xFF888888);
		textSize = a.getDimensionPixelSize(R.styleable.WheelPicker_textSize,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
		indicatorColor = a.getColor(R.styleable.WheelPicker_indicatorColor, 0xFF1E4A8C);
		indicatorSize = a.getDimensionPixelSize(R.styleable.WheelPicker_indicatorSize, (int) Math.max(1, density));
		curtainColor = a.getColor(R.styleable.WheelPicker_curtainColor, 0x221E4A8C);
		a.recycle();
		// An odd count keeps one row in the middle.
		if (visibleItems < 1) {
			visibleItems = 1;
		}
		// A count below 1 becomes 1, and an even count is raised by one, so 4 gives 5.
		if (visibleItems % 2 == 0) {
			visibleItems++;
		}
		selectedTextColor = 0xFF222222;

		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		indicatorPaint.setStrokeWidth(indicatorSize);

		scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		minFlingVelocity = conf.getScaledMinimumFlingVelocity();
		maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
		touchSlop = conf.getScaledTouchSlop();
	}

	/**
	 * 设置数据. The selection stays at its position, moved back to the last item when the new list
	 * is shorter; an empty list leaves no selection (-1).
	 */
	public void setData(List<T> data) {
		// The list is kept as given, without copying.
		this.data = data == null ? new ArrayList<T>() : data;
		// Stops a running scroll so it cannot overwrite the offset set below.
		scroller.forceFinished(true);
		if (this.data.isEmpty()) {
			selectedPosition = -1;
			notifyWhenSettled = false;
		} else if (selectedPosition < 0) {
			selectedPosition = 0;
		} else if (selectedPosition >= this.data.size()) {
			selectedPosition = this.data.size() - 1;
		}
		// Jumps straight to the kept position without calling the listener; an empty list gives
		// offset 0.
		scrollOffset = Math.max(selectedPosition, 0) * itemHeight;
		requestLayout();
		invalidate();
	}

	public List<T> getData() {
		return data;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
		this.onItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	/**
	 * 设置选中项
	 *
	 * @param position 位置，超出范围时取最近的一项；数据为空时为 -1
	 * @param animated 调用方都传 false：直接跳到该项（位置改变时立即回调）
	 */
	public void setSelectedItemPosition(int position, boolean animated) {
		if (data.isEmpty()) {
			selectedPosition = -1;
			scrollOffset = 0;
			invalidate();
			return;
		}
		// Out-of-range positions are clamped; e.g. 12 with 10 items gives 9.
		position = Math.max(0, Math.min(position, data.size() - 1));
		scroller.forceFinished(true);
		// Compared before the assignment, so the listener fires only on a real change.
		boolean changed = position != selectedPosition;
		selectedPosition = position;
		scrollOffset = position * itemHeight;
		invalidate();
		if (changed && onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(this, data.get(position), position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxTextWidth = 0;
		for (T item : data) {
			maxTextWidth = Math.max(maxTextWidth, (int) paint.measureText(String.valueOf(item)));
		}
		// Leaves half an item height of room on each side of the widest item text.
		int wantWidth = maxTextWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
		int wantHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getPaddingTop();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int centerY = top + contentHeight / 2;
		int halfItem = itemHeight / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(curtainColor);
		// The curtain and indicator lines are drawn even when there is no data.
		canvas.drawRect(getPaddingLeft(), centerY - halfItem, getWidth() - getPaddingRight(), centerY + halfItem, paint);
		indicatorPaint.setColor(indicatorColor);
		canvas.drawLine(getPaddingLeft(), centerY - halfItem, getWidth() - getPaddingRight(), centerY - halfItem, indicatorPaint);
		canvas.drawLine(getPaddingLeft(), centerY + halfItem, getWidth() - getPaddingRight(), centerY + halfItem, indicatorPaint);

		if (data.isEmpty()) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Moves the baseline so the text's vertical centre lands on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// One extra row beyond each edge covers partly visible items while scrolling; e.g. offset
		// 130, 40px rows and 5 visible rows give floor(3.25) - 2 - 1 = 0 and last = 0 + 5 + 2 = 7.
		int first = (int) Math.floor((float) scrollOffset / itemHeight) - visibleItems / 2 - 1;
		int last = first + visibleItems + 2;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = first; i <= last; i++) {
			if (i < 0 || i >= data.size()) {
				continue;
			}
			// Centre of item i; it equals centerY when scrollOffset is i * itemHeight.
			float y = centerY + i * itemHeight - scrollOffset;
			float distance = Math.abs(y - centerY);
			String text = String.valueOf(data.get(i));
			paint.setStyle(Paint.Style.FILL);
			// Only the item within half a row of the centre uses the selected colour.
			paint.setColor(distance < halfItem ? selectedTextColor : textColor);
			// Opacity falls linearly with distance from the centre and never drops below a
			// quarter.
			int alpha = (int) (255 * Math.max(0.25f, 1f - distance / (contentHeight / 2f + itemHeight)));
			paint.setAlpha(alpha);
			canvas.drawText(text, getWidth() / 2f, y + baselineShift, paint);
		}
		canvas.restore();
		// The paint is shared, so full opacity is restored for the next draw.
		paint.setAlpha(255);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled or empty, the events are left unconsumed.
		if (!isEnabled() || data.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					// Keeps scrolling parents from taking over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scroller.forceFinished(true);
				// Drops any report still pending from an earlier gesture.
				notifyWhenSettled = false;
				lastTouchY = event.getY();
				downTouchY = lastTouchY;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastTouchY;
				// Dragging starts only after the finger passes the touch slop from where it went
				// down. lastTouchY stays at the down point until then, so the first drag step
				// includes the slop distance.
				if (!dragging && Math.abs(event.getY() - downTouchY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// Moving the finger down lowers the offset, bringing earlier items toward the
					// middle.
					scrollOffset = clampOffset(scrollOffset - (int) dy);
					lastTouchY = event.getY();
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocity = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocity) > minFlingVelocity) {
						// The offset grows as the finger moves up, so the velocity is negated.
						scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, minOffset(), maxOffset());
						// End on an item boundary.
						int finalY = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
						scroller.setFinalY(clampOffset(finalY));
					} else {
						settle();
					}
				} else {
					// A tap on a row above or below the middle moves that row into the middle.
					int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
					float centerY = getPaddingTop() + contentHeight / 2f;
					// Number of rows between the tap and the middle row; e.g. a tap 85px below the
					// centre with 40px rows rounds to 2.
					int rows = Math.round((event.getY() - centerY) / itemHeight);
					scroller.startScroll(0, scrollOffset, 0, clampOffset(scrollOffset + rows * itemHeight) - scrollOffset, 200);
				}
				dragging = false;
				// Set on every release, taps included, so the item is reported even when the
				// scroll distance is zero.
				notifyWhenSettled = true;
				recycleVelocityTracker();
				postInvalidateOnAnimation();
				return true;
			case MotionEvent.ACTION_CANCEL:
				recycleVelocityTracker();
				dragging = false;
				settle();
				notifyWhenSettled = true;
				postInvalidateOnAnimation();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, its position becomes the offset and another frame is requested.
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrY();
			postInvalidateOnAnimation();
			return;
		}
		if (notifyWhenSettled && !dragging) {
			notifyWhenSettled = false;
			// Snaps to the nearest item, e.g. offset 130 with 40px rows gives item 3 at offset
			// 120.
			int position = Math.round((float) scrollOffset / itemHeight);
			position = Math.max(0, Math.min(position, data.size() - 1));
			scrollOffset = position * itemHeight;
			selectedPosition = position;
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(this, data.get(position), position);
			}
			invalidate();
		}
	}

	private void settle() {
		// Targets the nearest item boundary; e.g. offset 70 with 40px rows scrolls to 80.
		int target = clampOffset(Math.round((float) scrollOffset / itemHeight) * itemHeight);
		scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
	}

	private int minOffset() {
		return 0;
	}

	private int maxOffset() {
		// Offset of the last item; 0 for empty or single-item data.
		return Math.max(0, (data.size() - 1) * itemHeight);
	}

	private int clampOffset(int offset) {
		return Math.max(minOffset(), Math.min(offset, maxOffset()));
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycleVelocityTracker();
	}
}
