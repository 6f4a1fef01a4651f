/*
 * Slides a content view in and out behind a handle along one axis, placing both from one value,
 * handlePos. The content is glued to the side of the handle that faces it. Measuring gives the
 * content the axis length minus the handle and topOffset. Layout snaps handlePos to the open or
 * closed end unless a drag or animation is under way. A drag starts when a DOWN lands on the
 * handle and the finger then moves past the touch slop. onTouchEvent then moves handlePos between
 * the two ends, and on release animates to the nearer end. animateTo drives moveHandle with a
 * ValueAnimator and commits the end state through setExpanded, which calls the open or close
 * listener only when the state really changes.
 */
package com.selvolio.mobile.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.selvolio.mobile.R;

/**
 * Sliding drawer that opens in any of four directions. Like the platform SlidingDrawer it holds a
 * handle and a content view (attributes <code>handle</code> and <code>content</code>); the handle
 * is dragged or tapped to slide the content in and out.
 * <ul>
 * <li>direction: rightToLeft (0), bottomToTop (1, default), leftToRight (2), topToBottom (3)</li>
 * <li>topOffset: room left free on the open side; bottomOffset: how far the handle sits out of the
 * closed side</li>
 * <li>allowSingleTap / animateOnClick: a tap on the handle toggles, animated</li>
 * </ul>
 */
public class CustomSlidingDrawer extends ViewGroup {

	public static final int DIRECTION_RIGHT_TO_LEFT = 0;
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	public static final int DIRECTION_LEFT_TO_RIGHT = 2;
	public static final int DIRECTION_TOP_TO_BOTTOM = 3;

	/**
	 * Milliseconds, the same for every animation whatever the distance to travel.
	 */
	private static final int ANIMATION_DURATION = 250;

	/**
	 * Callback invoked when the drawer is opened.
	 */
	public interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	/**
	 * Callback invoked when the drawer is closed.
	 */
	public interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	private final int handleId;
	private final int contentId;
	/**
	 * Any direction value outside 0..3 leaves both flags false and so behaves like rightToLeft.
	 */
	private final boolean vertical;
	/** true when the content lies before the handle (topToBottom, leftToRight) */
	private final boolean contentBefore;
	private final int topOffset;
	/**
	 * Both offsets are truncated to whole pixels.
	 */
	private final int bottomOffset;
	private final boolean allowSingleTap;
	private final boolean animateOnClick;
	/**
	 * Pixels a finger may travel before a touch on the handle counts as a drag.
	 */
	private final int touchSlop;

	private View handle;
	private View content;

	/**
	 * Committed state; only setExpanded changes it, so it keeps the old value while an animation
	 * runs.
	 */
	private boolean expanded = false;
	private boolean locked = false;
	/**
	 * True from a DOWN on the handle until UP or CANCEL; layout does not snap handlePos while it
	 * is true.
	 */
	private boolean tracking = false;
	private boolean moved = false;
	/**
	 * Axis coordinate of the DOWN and handlePos at that moment; a drag adds the finger's travel to
	 * trackStart.
	 */
	private float touchStart;
	private int trackStart;

	/** Position of the handle's leading edge along the sliding axis. -1 until laid out. */
	private int handlePos = -1;

	/**
	 * Kept so that a new animateTo can cancel the running one.
	 */
	private ValueAnimator animator;

	private OnDrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSlidingDrawer, defStyle, 0);
		int direction = a.getInt(R.styleable.CustomSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
		vertical = direction == DIRECTION_BOTTOM_TO_TOP || direction == DIRECTION_TOP_TO_BOTTOM;
		contentBefore = direction == DIRECTION_TOP_TO_BOTTOM || direction == DIRECTION_LEFT_TO_RIGHT;
		topOffset = (int) a.getDimension(R.styleable.CustomSlidingDrawer_topOffset, 0);
		bottomOffset = (int) a.getDimension(R.styleable.CustomSlidingDrawer_bottomOffset, 0);
		allowSingleTap = a.getBoolean(R.styleable.CustomSlidingDrawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.CustomSlidingDrawer_animateOnClick, true);
		handleId = a.getResourceId(R.styleable.CustomSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.CustomSlidingDrawer_content, 0);
		a.recycle();
		// With null attrs both ids read as 0, so the drawer can only be built from XML that names
		// both views.
		if (handleId == 0 || contentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required.");
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setAlwaysDrawnWithCacheEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null) {
			throw new IllegalArgumentException("The handle and content must be children of the drawer.");
		}
		// A tap that never passes the slop is not intercepted, so it reaches this listener.
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locked || !allowSingleTap) {
					return;
				}
				if (animateOnClick) {
					animateToggle();
				} else {
					toggle();
				}
			}
		});
	}

	/**
	 * Current laid-out size, 0 before the first layout; animateTo uses that 0 to detect an unlaid
	 * drawer.
	 */
	private int axisLength() {
		return vertical ? getHeight() : getWidth();
	}

	private int handleLength() {
		return vertical ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
	}

	/**
	 * Example, bottomToTop with height 800, handle 60 and bottomOffset 10: closed is 800 - 60 + 10
	 * = 750, so 10 px of handle lie past the bottom edge.
	 */
	private int closedPos() {
		int length = vertical ? getMeasuredHeight() : getMeasuredWidth();
		return contentBefore ? -bottomOffset : length - handleLength() + bottomOffset;
	}

	/**
	 * Same example with topOffset 40: open is 40; for topToBottom open would be 800 - 60 - 40 =
	 * 700 and closed -10.
	 */
	private int openedPos() {
		int length = vertical ? getMeasuredHeight() : getMeasuredWidth();
		return contentBefore ? length - handleLength() - topOffset : topOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			// With the numbers above the content gets 700, exactly the room between the open
			// handle's far edge and the drawer's end.
			int contentHeight = Math.max(0, height - handle.getMeasuredHeight() - topOffset);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			int contentWidth = Math.max(0, width - handle.getMeasuredWidth() - topOffset);
			content.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// During a drag or animation the in-flight position survives a relayout.
		if (!tracking && (animator == null || !animator.isRunning())) {
			handlePos = expanded ? openedPos() : closedPos();
		}
		layoutChildren();
	}

	private void layoutChildren() {
		int hw = handle.getMeasuredWidth();
		int hh = handle.getMeasuredHeight();
		int cw = content.getMeasuredWidth();
		int ch = content.getMeasuredHeight();
		if (vertical) {
			// The handle is centred across the axis.
			int hl = (getWidth() - hw) / 2;
			handle.layout(hl, handlePos, hl + hw, handlePos + hh);
			// Content sits right after the handle, or ends at handlePos when it lies before it.
			int ct = contentBefore ? handlePos - ch : handlePos + hh;
			content.layout(0, ct, cw, ct + ch);
		} else {
			int ht = (getHeight() - hh) / 2;
			handle.layout(handlePos, ht, handlePos + hw, ht + hh);
			int cl = contentBefore ? handlePos - cw : handlePos + hw;
			content.layout(cl, 0, cl + cw, ch);
		}
	}

	private void moveHandle(int pos) {
		// Which end is numerically smaller depends on direction, so both are compared.
		int min = Math.min(closedPos(), openedPos());
		int max = Math.max(closedPos(), openedPos());
		handlePos = Math.max(min, Math.min(max, pos));
		layoutChildren();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A locked drawer never intercepts, so its children receive every event.
		if (locked) {
			return false;
		}
		float pos = vertical ? event.getY() : event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			tracking = isOnHandle(event);
			touchStart = pos;
			trackStart = handlePos;
			// DOWN is never taken, so the handle still gets it and a tap can become a click.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (tracking && Math.abs(pos - touchStart) > touchSlop) {
				moved = true;
				return true;
			}
			return false;
		default:
			tracking = false;
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked || !tracking) {
			// an open drawer swallows taps so they do not reach the views under it
			return expanded && isClickable();
		}
		float pos = vertical ? event.getY() : event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moved = true;
			// Example: trackStart 750 and a finger 200 px upward give 550, clamped between the two
			// ends by moveHandle.
			moveHandle(trackStart + (int) (pos - touchStart));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// settle on the nearer end
			int toOpen = Math.abs(handlePos - openedPos());
			int toClose = Math.abs(handlePos - closedPos());
			animateTo(toOpen < toClose);
			break;
		}
		return true;
	}

	private boolean isOnHandle(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		return x >= handle.getLeft() && x < handle.getRight() && y >= handle.getTop() && y < handle.getBottom();
	}

	private void animateTo(final boolean open) {
		if (animator != null) {
			// cancel reports onAnimationEnd, so the old listeners are removed first; otherwise the
			// old target would be committed.
			animator.removeAllListeners();
			animator.cancel();
		}
		int target = open ? openedPos() : closedPos();
		// A negative handlePos also occurs legitimately, as the closed end for topToBottom, so a
		// zero size is required as well.
		if (handlePos < 0 && axisLength() == 0) {
			// not laid out yet: just change the state
			setExpanded(open);
			requestLayout();
			return;
		}
		// Starts from wherever the handle is now, such as mid-drag.
		animator = ValueAnimator.ofInt(handlePos, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveHandle((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only the end of the animation changes the committed state and calls the
				// listeners.
				setExpanded(open);
			}
		});
		animator.start();
	}

	private void setExpanded(boolean open) {
		boolean changed = expanded != open;
		expanded = open;
		// Snaps to the exact end, whatever the last animated frame was.
		handlePos = open ? openedPos() : closedPos();
		// Before inflation finishes there are no views to place.
		if (handle != null && content != null) {
			layoutChildren();
			invalidate();
		}
		if (changed) {
			if (open && onDrawerOpenListener != null) {
				onDrawerOpenListener.onDrawerOpened();
			} else if (!open && onDrawerCloseListener != null) {
				onDrawerCloseListener.onDrawerClosed();
			}
		}
	}

	/**
	 * Opens or closes the drawer at once.
	 */
	public void toggle() {
		// Works even while locked.
		setExpanded(!expanded);
	}

	public void animateToggle() {
		animateTo(!expanded);
	}

	public void animateClose() {
		animateTo(false);
	}

	public boolean isOpened() {
		return expanded;
	}

	/**
	 * Stops the drawer from reacting to drags and taps on the handle.
	 */
	public void lock() {
		// Only user drags and taps are blocked; toggle and the animate methods still move the
		// drawer.
		locked = true;
	}

	public void unlock() {
		locked = false;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		this.onDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		this.onDrawerCloseListener = onDrawerCloseListener;
	}
}
