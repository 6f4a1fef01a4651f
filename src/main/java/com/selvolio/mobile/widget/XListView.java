/*
 * Adds a stretchable header and a footer to a ListView, and turns vertical drags at either end
 * into refresh and load-more requests. onTouchEvent tracks the finger in raw coordinates. While
 * the first row is showing, a drag grows the header. While the last row is showing and loading is
 * enabled, a drag raises the footer's bottom margin. On release it decides whether to start a
 * refresh or a load, then animates the header or footer back through one shared Scroller, which
 * computeScroll applies to the part that scrollBack names. pullRefreshing and pullLoading stay set
 * until the caller calls stopRefresh or stopLoadMore.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.selvolio.mobile.R;

/**
 * A list with "pull down to refresh" above its first row and "pull up to load more" below its
 * last row (layouts xlistview_header and xlistview_footer). A pull past the header's (footer's)
 * content height calls IXListViewListener.onRefresh (onLoadMore), and the indicator stays until
 * stopRefresh (stopLoadMore). A click on the footer also loads more.
 */
public class XListView extends ListView {

	/**
	 * Callbacks for the two pull gestures.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// A pull moves the header or footer by this share of the finger's travel
	private static final float OFFSET_RADIO = 1.8f;
	// The footer must be pulled this far (px) to load more
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no reference point is held; reset whenever a pull ends.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * Tells computeScroll whether the running animation drives the header or the footer.
	 */
	private int scrollBack;
	private IXListViewListener listener;

	private Header header;
	/**
	 * The header must be pulled past this height to refresh; while it is 0, no refresh can start.
	 */
	private int headerContentHeight;
	private boolean pullRefreshing = false;

	private Footer footer;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());

		header = new Header(context);
		// Added as a non-selectable header in init, before any adapter can be set.
		addHeaderView(header, null, false);
		// The content has a fixed height in xlistview_header; the layout pass confirms it
		headerContentHeight = Math.max(0, header.content.getLayoutParams().height);
		// Stays registered and takes the content's real height after every layout pass in which it
		// is non-zero.
		header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (header.content.getHeight() > 0) {
					headerContentHeight = header.content.getHeight();
				}
			}
		});

		footer = new Footer(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays collapsed until setPullLoadEnable(true).
		footer.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, so it is added once, just before the first adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Shows or hides the footer. Calling it again with the same value changes nothing.
	 */
	public void setPullLoadEnable(boolean enable) {
		if (enablePullLoad == enable) {
			return;
		}
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footer.show();
			footer.setState(Footer.STATE_NORMAL);
		} else if (!pullLoading) {
			footer.hide();
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
		}
		// Resets the header's texts and icons even if no refresh was running.
		header.setState(Header.STATE_NORMAL);
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
		}
		footer.setState(Footer.STATE_NORMAL);
		if (!enablePullLoad) {
			footer.hide();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	private void updateHeaderHeight(float delta) {
		// Adds delta to the current height; setVisibleHeight clamps the result at 0.
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (!pullRefreshing) {
			// The header shows READY once it is taller than its content, so release would refresh.
			header.setState(header.getVisibleHeight() > headerContentHeight ? Header.STATE_READY : Header.STATE_NORMAL);
		}
		// Keeps the list pinned to its top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled further than its content stays at the content height
		if (pullRefreshing && height <= headerContentHeight) {
			return;
		}
		// Not refreshing: collapse to 0. Refreshing and taller than the content: shrink to the
		// content height, e.g. 150 with content 60 animates by -90.
		int finalHeight = 0;
		if (pullRefreshing && height > headerContentHeight) {
			finalHeight = headerContentHeight;
		}
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// E.g. margin 30 plus a pull of 25 gives 55, past the 50px threshold, so READY.
		int height = footer.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			footer.setState(height > PULL_LOAD_MORE_DELTA ? Footer.STATE_READY : Footer.STATE_NORMAL);
		}
		// setBottomMargin ignores negative values, so pushing below 0 leaves the margin as it was.
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Ignored while a load runs or loading is disabled, so a footer click and a pull cannot
		// start a second load.
		if (pullLoading || !enablePullLoad) {
			return;
		}
		pullLoading = true;
		footer.setState(Footer.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no reference point held, the current position becomes one, so the first delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down the screen.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top, pulling down (or pushing a shown header back)
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && enablePullLoad && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// At the end, pulling up
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than down and move ends the pull, including up and cancel.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when none is running, the content height is known and the
				// header was pulled past it.
				if (!pullRefreshing && header.getVisibleHeight() > headerContentHeight && headerContentHeight > 0) {
					pullRefreshing = true;
					header.setState(Header.STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// Runs whether or not a refresh started, collapsing the header or trimming it to
				// the content height.
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (enablePullLoad && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still gets every event, so it scrolls normally alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Applies each frame of the scroll-back animation to the header height or the footer
		// margin.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * The pull-down header: a container whose height grows with the pull, with the content
	 * (arrow, hint, progress) at its bottom.
	 */
	private static class Header extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		/**
		 * Its layout height is the header's visible height and starts at 0, so the header is
		 * collapsed.
		 */
		private final View container;
		final View content;
		private final View arrow;
		private final ProgressBar progressBar;
		private final TextView hint;
		private int state = STATE_NORMAL;

		Header(Context context) {
			super(context);
			setOrientation(VERTICAL);
			container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
			addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			content = container.findViewById(R.id.xlistview_header_content);
			arrow = container.findViewById(R.id.xlistview_header_arrow);
			progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
			hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
		}

		void setState(int newState) {
			// Repeated calls with the current state change nothing.
			if (newState == state) {
				return;
			}
			arrow.setVisibility(newState == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
			progressBar.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
			// The arrow turns half a circle while a release would refresh.
			arrow.setRotation(newState == STATE_READY ? 180f : 0f);
			switch (newState) {
			case STATE_READY:
				hint.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_REFRESHING:
				hint.setText(R.string.xlistview_hint_loading);
				break;
			default:
				hint.setText(R.string.xlistview_header_hint_normal);
				break;
			}
			state = newState;
		}

		void setVisibleHeight(int height) {
			// Negative heights clamp to 0.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
			lp.height = height;
			container.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return container.getLayoutParams().height;
		}
	}

	/**
	 * The load-more footer. Pulling up raises its bottom margin.
	 */
	private static class Footer extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		/**
		 * hide and show change only this view's height and visibility; the pull changes only its
		 * bottom margin.
		 */
		private final View content;
		private final View progressBar;
		private final TextView hint;
		private final View arrow;

		Footer(Context context) {
			super(context);
			setOrientation(VERTICAL);
			View view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
			addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			content = view.findViewById(R.id.xlistview_footer_content);
			progressBar = view.findViewById(R.id.xlistview_footer_progressbar);
			hint = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
			arrow = view.findViewById(R.id.xlistview_footer_arrow);
		}

		/**
		 * Unlike Header.setState, this reapplies the views on every call. LOADING shows the
		 * progress bar and hides the hint and arrow, and only READY uses the ready hint text.
		 */
		void setState(int state) {
			hint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
			progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
			if (arrow != null) {
				arrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
				arrow.setRotation(state == STATE_READY ? 180f : 0f);
			}
			hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}

		void setBottomMargin(int height) {
			// Negative values are ignored, leaving the margin unchanged.
			if (height < 0) {
				return;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
			lp.bottomMargin = height;
			content.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
		}

		/**
		 * Collapses the content to zero height and removes it from layout.
		 */
		void hide() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
			lp.height = 0;
			content.setLayoutParams(lp);
			content.setVisibility(View.GONE);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			content.setLayoutParams(lp);
			content.setVisibility(View.VISIBLE);
		}
	}
}
