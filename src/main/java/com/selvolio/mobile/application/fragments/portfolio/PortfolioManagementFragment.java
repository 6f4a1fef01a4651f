/*
 * Lets the user reorder and delete portfolio entries. Rows come from the portfolio manager;
 * dragging a row in the DragSortListView renumbers the entries' orders, re-sorts the adapter and
 * saves. Tapping a row toggles its checked flag and enables or disables the delete button. The
 * to-top button fakes a drag gesture with Instrumentation on a background thread and sets toTop,
 * so the drop listener moves that row to position 0 wherever the gesture ends.
 */
package com.selvolio.mobile.application.fragments.portfolio;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.CodeInfoManager;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.OrderedCodeInfoComparator;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.model.OrderedCodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.dragsort.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class PortfolioManagementFragment extends HomeFragment {
	/**
	 * View tag key that marks a to-top button as already having its click listener, so reused row
	 * views do not register it again.
	 */
	public static final int TAG_KEY_LISTENER_EXISTS = WfatcApplication.getInstance().generateId();

	private View delPortfolioButton = null;
	private DragSortListView listView;

	private CommonTableAdapter<OrderedCodeInfo> adapter;

	/**
	 * Set just before the synthetic drag starts; drop and cancel both clear it.
	 */
	private boolean toTop = false;

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The synthetic gesture may end on a row other than the first, so a to-top drop is
			// forced to position 0.
			if (toTop) {
				toTop = false;
				to = 0;
			}
			CodeInfoManager portfolioManager = AppStorage.Manager.getInstance().getPortfolioManager();
			if (from != to) {
				// Positions still reflect the list before the move. E.g. from=3, to=1: rows 1 and
				// 2 get orders 2 and 3, then the dragged row gets order 1.
				if (from > to) {
					OrderedCodeInfo ci;
					for (int i = to; i < from; ++i) {
						ci = OrderedCodeInfo.class.cast(adapter.getItem(i));
						ci.setOrder((short)(i+1));
					}
				} else {
					OrderedCodeInfo ci;
					// E.g. from=1, to=3: rows 2 and 3 get orders 1 and 2, then the dragged row
					// gets order 3.
					for (int i = from + 1; i <= to; ++i) {
						ci = OrderedCodeInfo.class.cast(adapter.getItem(i));
						ci.setOrder((short)(i - 1));
					}
				}
				OrderedCodeInfo ci = OrderedCodeInfo.class.cast(adapter.getItem(from));
				ci.setOrder((short)to);
				// Sorting by the new orders rearranges the rows; save persists them.
				adapter.sort(OrderedCodeInfoComparator.getInstance());
				portfolioManager.save();
			}
		}

		@Override
		public void cancel() {
			if (toTop) {
				toTop = false;
			}
		}
	};

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_portfolio_management, container, false);

		this.delPortfolioButton = view.findViewById(R.id.portfolio_btn_del);
		this.delPortfolioButton.setOnClickListener(this);

		this.listView = DragSortListView.class.cast(view.findViewById(R.id.portfolio_edit_list));
		this.listView.setDropListener(this.onDrop);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox cb = CheckBox.class.cast(view.findViewById(android.R.id.checkbox));

				// The checkbox is made non-clickable in the data processor, so a row tap is the
				// only way it toggles, and the model flag is kept in step here.
				cb.setChecked(! cb.isChecked());
				PortfolioManagementFragment.this.adapter.getItem(position).setChecked(cb.isChecked());

				if (! cb.isChecked()) {
					// find out whether there is any checkbox checked
					boolean b = false;
					// After an uncheck, all rows are scanned, and delete is disabled only when
					// none remains checked.
					final int count = parent.getAdapter().getCount();
					for (int i = 0; i < count; ++ i) {
						if (OrderedCodeInfo.class.cast(parent.getAdapter().getItem(i)).isChecked()) {
							b = true;
							break;
						}
					}
					if (! b) {
						PortfolioManagementFragment.this.delPortfolioButton.setEnabled(false);
					}
				} else {
					if (! PortfolioManagementFragment.this.delPortfolioButton.isEnabled()) {
						PortfolioManagementFragment.this.delPortfolioButton.setEnabled(true);
					}
				}
			}

		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.setTitle(R.string.title_portfolio_management);
	}

	@Override
	public void onResume() {
		super.onResume();

		this.loadPortfolios();
	}

	private void loadPortfolios() {
		// Checked flags are cleared on every load, so a selection never survives a resume or a
		// delete.
		List<OrderedCodeInfo> codes = AppStorage.Manager.getInstance().getPortfolioManager().getCodes();
		for (OrderedCodeInfo c : codes) {
			c.setChecked(false);
		}
		// The adapter is built once; later loads only swap in the current codes.
		if (this.adapter == null) {
			this.adapter = new CommonTableAdapter<OrderedCodeInfo>(this.getActivity(), codes, R.layout.list_item_portfolio);
			this.adapter.setDataProcessor(new DataProcessor<OrderedCodeInfo>() {

				@Override
				public IStyledText process(OrderedCodeInfo data, View view, int viewId, int position) {
					if (view.getId() == R.id.quote_name) {
						StockInitInfo info = AppStorage.Manager.getInstance().getInitInfo(data);
						if (info != null) {
							TextView.class.cast(view).setText(info.getStockName());
						}
					} else if (view.getId() == R.id.quote_code) {
						TextView.class.cast(view).setText(data.getCode());
					} else if (view.getId() == R.id.portfolio_to_top) {
						Object o = view.getTag(TAG_KEY_LISTENER_EXISTS);
						// "true".equals also covers a missing (null) tag on a fresh view.
						if (! "true".equals(o)) {
							view.setTag(TAG_KEY_LISTENER_EXISTS, "true");
							view.setOnClickListener(PortfolioManagementFragment.this);
						}
					} else if (view.getId() == android.R.id.checkbox) {
						CheckBox cb = CheckBox.class.cast(view);
						cb.setClickable(false);
						cb.setChecked(data.isChecked());
					}
					return null;
				}

			});
			this.listView.setAdapter(this.adapter);
		} else {
			this.adapter.update(codes);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.portfolio_btn_del) {
			List<OrderedCodeInfo> list = new ArrayList<OrderedCodeInfo>();
			int count = this.adapter.getCount();
			for (int i = 0; i < count; ++ i) {
				OrderedCodeInfo ci = this.adapter.getItem(i);
				if (ci.isChecked()) {
					list.add(ci);
				}
			}
			OrderedCodeInfo[] codes = new OrderedCodeInfo[list.size()];
			AppStorage.Manager.getInstance().getPortfolioManager().remove(list.toArray(codes));

			// Reloading clears all checks, which is why the delete button is disabled next.
			this.loadPortfolios();
			this.delPortfolioButton.setEnabled(false);
		} else if (v.getId() == R.id.portfolio_to_top) {
			// climb up to the row view directly inside the list
			while (View.class.isInstance(v.getParent()) && (! DragSortListView.class.isInstance(v.getParent()))) {
				v = View.class.cast(v.getParent());
			}
			// Position of the tapped row, recorded before the gesture is played.
			final int currentPosition = this.listView.getPositionForView(v);
			int[] xy = new int[2];
			View icon = v.findViewById(R.id.portfolio_drag_id);
			icon.getLocationOnScreen(xy);
			// The gesture starts at the centre of the row's drag handle, in screen coordinates.
			final int fromX = xy[0] + icon.getWidth() / 2;
			final int fromY = xy[1] + icon.getHeight() / 2;
			// Target height is half a row's measured height plus 2 pixels; e.g. a 100-pixel row
			// gives 52.
			final int toY = v.getMeasuredHeight() / 2 + 2;
			final int toX = fromX;

			// Must be set before the gesture so the drop listener sees it.
			this.toTop = true;
			this.playMoveToTop(currentPosition, fromX, fromY, toX, toY);
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Simulates a drag gesture on the drag handle, moving it up to the given position.
	 */
	public void playMoveToTop(final int position, final int fromX, final int fromY, final int toX, final int toY) {
		// Instrumentation.sendPointerSync cannot run on the main thread, so the events are sent
		// from a new thread.
		new Thread() {

			@Override
			public void run() {
				Instrumentation in;
				int i;
				long time = SystemClock.uptimeMillis();
				long down = SystemClock.uptimeMillis();
				MotionEvent event;
				in = new Instrumentation();

				event = MotionEvent.obtain(
						time,
						down,
						MotionEvent.ACTION_DOWN,
						fromX,
						fromY,
						0
					);
				in.sendPointerSync(event);
				event.recycle();

				int currentY = fromY;
				// E.g. fromY=500, toY=52: step is 44, ten moves reach 60, and the final up event
				// lands at 52. Integer division leaves this remainder.
				int stepY = (currentY - toY) / 10;
				int action = MotionEvent.ACTION_MOVE;
				// down is passed as the event time and time as the down time; each event is 30 ms
				// later than the previous one.
				down += 30;
				for (i = 0; i < 10; ++ i) {
					currentY -= stepY;
					// An overshoot is clamped to the target and turned into the up event, which
					// ends the gesture early.
					if (currentY <= toY) {
						currentY = toY;
						action = MotionEvent.ACTION_UP;
					}

					down += 30;
					event = MotionEvent.obtain(
							time,
							down,
							action,
							fromX,
							currentY,
							0
						);
					in.sendPointerSync(event);
					event.recycle();

					if (currentY == toY || action == MotionEvent.ACTION_UP) {
						break;
					}
				}
				// Sends the up event at toY when the ten moves did not reach the target.
				if (action != MotionEvent.ACTION_UP) {
					event = MotionEvent.obtain(
							time,
							down,
							MotionEvent.ACTION_UP,
							fromX,
							toY,
							0
						);
					in.sendPointerSync(event);
					event.recycle();
				}
			}

		}.start();
	}

	@Override
	public boolean showFooter() {
		return false;
	}
}
