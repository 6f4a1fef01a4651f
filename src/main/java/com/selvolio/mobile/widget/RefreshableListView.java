/*
 * Turns a ListView into one that asks a listener to refresh when the user drags past its first or
 * last row. The touch listener notes where a drag started and whether the finger ended above that
 * point, and the scroll listener uses that direction to pick the first or last child. It records
 * that child's screen Y when a touch scroll starts and compares it when scrolling stops. An
 * unchanged Y at the end of the data means the list could not move, so onRefresh fires once until
 * the next touch move or release. While the list has no children, a fling detector fires
 * DIRECTION_DOWN instead.
 */
package com.selvolio.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可刷新的列表，提供滚动到顶部或底部时刷新的功能
 */
public class RefreshableListView extends ListView {

  /** 上方置顶 */
  public final static int DIRECTION_UP = 1;

  /** 下方置底 */
  public final static int DIRECTION_DOWN = -1;

  protected short PAGE_SIZE = 10;
  // 触屏 Y 轴坐标
  private int touchY = 0;
  // 是否向下
  private boolean isMoveDown;
  // 最后一条数据 Y 轴坐标
  private int lastChildYPosition;
  // 第一条数据 y 轴坐标
  int firstChildYPosition;
  // 防止反复加载同一数据
  boolean scrollActionJug = false;
  // 手势
  private GestureDetector mGestureDetector;
  // 刷新数据接口
  private OnRefreshListener onRefreshListener;

  /**
   * Only sets the shared fields touchY, isMoveDown and scrollActionJug; returning false leaves the
   * event to the ListView's own scrolling.
   */
  private OnTouchListener onTouchListener = new OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // 记录按下时的 Y 轴坐标
        touchY = (int) event.getY();
        break;
      case MotionEvent.ACTION_MOVE: {
        // Example: down at y=500 and move to y=300 gives 300 < 500, so isMoveDown is true; any y
        // of 500 or more sets it false.
        if (event.getY() < touchY)
          isMoveDown = true;
        else
          isMoveDown = false;
        // Clearing the guard on every move and release lets the next stop at an edge fire
        // onRefresh again.
        scrollActionJug = false;
      }
      break;
      case MotionEvent.ACTION_UP: {
        if (event.getY() < touchY)
          isMoveDown = true;
        else
          isMoveDown = false;
        scrollActionJug = false;
      }
      break;
      default:
    	  break;
      }
      return false;
    }

  };
  /**
   * Reads isMoveDown to choose which edge to check, and the child Y values it stores in
   * SCROLL_STATE_TOUCH_SCROLL to decide whether that edge moved.
   */
  protected OnScrollListener onScrollListener = new OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (view == null)
        return;
      switch (scrollState) {
        // 滚动停止或快速滑动
      case OnScrollListener.SCROLL_STATE_IDLE:
      case OnScrollListener.SCROLL_STATE_FLING: {
        int[] location = new int[2];
        if (isMoveDown) {
          // 获取最后一项的 y 轴坐标
          int lastChildIndex = view.getChildCount() - 1;
          // With no child the array stays {0, 0}, so the comparison below uses Y = 0.
          if (view.getChildAt(lastChildIndex) != null)
            view.getChildAt(lastChildIndex).getLocationOnScreen(location);

          // 判斷是否是最後一項
          if ((view.getCount() - 1) != view.getLastVisiblePosition())
            return;

          // An unchanged screen Y means the last row stayed put between the start and the end of
          // the scroll; scrollActionJug then blocks repeats from later IDLE or FLING states.
          if (location[1] == lastChildYPosition && !scrollActionJug) {
            scrollActionJug = true;
            if (onRefreshListener != null)
              onRefreshListener.onRefresh(DIRECTION_UP); // 加载更多
          }
        } else {
          // 获取第一项的 y 轴坐标
          if (view.getChildAt(0) != null)
            view.getChildAt(0).getLocationOnScreen(location);

          // 判斷是否是第一項
          if (view.getFirstVisiblePosition() != 0)
            return;

          if (location[1] == firstChildYPosition && !scrollActionJug) {
            scrollActionJug = true;
            if (onRefreshListener != null)
              onRefreshListener.onRefresh(DIRECTION_DOWN); // 刷新
          }
        }
      }
      break;
      // 滚动中，记录起始坐标
      case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
        // The MAX_VALUE start is never stored, because the field is written only when the child
        // exists and has filled the array.
        int[] location = { Integer.MAX_VALUE, Integer.MAX_VALUE };
        if (isMoveDown) {
          int lastChildIndex = view.getChildCount() - 1;
          if (view.getChildAt(lastChildIndex) != null) {
            view.getChildAt(lastChildIndex).getLocationOnScreen(location);
            lastChildYPosition = location[1];
          }
        } else {
          // 获取第一项的 y 轴坐标
          if (view.getChildAt(0) != null) {
            view.getChildAt(0).getLocationOnScreen(location);
            firstChildYPosition = location[1];
          }
        }
      }
      break;
      default:
    	  break;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
    }
  };

  /**
   * Each constructor registers both listeners and then calls init, so isMoveDown and the gesture
   * detector are set whichever constructor the inflater uses.
   */
  public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOnTouchListener(onTouchListener);
    setOnScrollListener(onScrollListener);
    init();
  }

  public RefreshableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnTouchListener(onTouchListener);
    setOnScrollListener(onScrollListener);
    init();
  }

  public RefreshableListView(Context context) {
    super(context);
    setOnTouchListener(onTouchListener);
    setOnScrollListener(onScrollListener);
    init();
  }

  public boolean isMoveDown() {
    return isMoveDown;
  }

  /** 初始化 */
  protected void init() {
    // Until the first drag, scroll stops check the last row.
    isMoveDown = true;
    mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
          float velocityY) {
        if (e1 == null || e2 == null)
          return false;

        // Y 轴移动距离
        float moveY = Math.abs(e1.getY() - e2.getY());
        // Example: start at y=400, end at y=250, velocityY -800 gives moveY = 150 > 100 and 800 >
        // 200, so DIRECTION_DOWN fires.
        if (moveY > 100 && Math.abs(velocityY) > 200) {
          if (onRefreshListener != null) {
            onRefreshListener.onRefresh(DIRECTION_DOWN);
            return true;
          }
        }

        // Every fling with both events present is reported as handled, whether or not a refresh
        // fired.
        return true;
      }

    });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // With no rows to scroll, the detector sees the gesture and its return value decides whether
    // the touch is intercepted.
    if (getChildCount() == 0)
      return mGestureDetector.onTouchEvent(ev);

    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Returning true keeps the event stream coming to this view, so the detector receives the move
    // and up events a fling needs.
    if (getChildCount() == 0) {
      mGestureDetector.onTouchEvent(ev);
      return true;
    }

    return super.onTouchEvent(ev);
  }

  /** 设置加载更多监听 */
  public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
    this.onRefreshListener = onRefreshListener;
  }

  /**
   * 刷新监听器
   */
  public static interface OnRefreshListener {

    /**
     * 向上滚动后刷新为 {@link RefreshableListView#DIRECTION_UP} 向下滚动后刷新为
     * {@link RefreshableListView#DIRECTION_DOWN}
     */
    void onRefresh(int direction);

  }

}
