/*
 * Shows a paged list of trades for one security, 40 per page, split over two 20-row tables, and
 * pages on vertical flings. On each resume it subscribes to the code and requests ticks through
 * QuoteAsyManager. onDataRecv builds a StockTickDataWrapper on the UI thread, keeps it as a tag on
 * the root view and returns to the first page. updateParam then derives the page count and
 * updateView fills both tables. Pushed data reaching onReceive is merged into the same wrapper,
 * and setCodeInfo adds or removes this fragment as a real-time observer.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selvolio.mobile.AppLogger;
import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.ResType;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.RealTimeDataObserver;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.StockTick;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.wrapper.RealTimeDataWrapper;
import com.selvolio.mobile.wrapper.StockTickDataWrapper;

/**
 * 处理叠加的流水，行数换成20
 * 
 * 上下滑动进行页面切换
 * 
 */
public class TickMoreFragment extends HomeFragment implements IReceiver, RealTimeDataObserver {

	/**
	 * Rows per table; one page covers both tables, so it holds 2 * ROW_SIZE = 40 ticks.
	 */
	private static final int						ROW_SIZE		= 20;

	private View									fragmentView	= null;

	private TextView								txtPageIndex	= null;

	/**
	 * Zero-based page on screen; reset to 0 by each full reply and moved only within [0,
	 * totalPage) by onChangePage, or to the last page by onReceive.
	 */
	private int										pageIndex		= 0;

	private int										totalSize		= 0;

	/**
	 * Ceiling of totalSize / 40, recomputed by updateParam; stays 0 until a reply arrives.
	 */
	private int										totalPage		= 0;

	private TableLayout								tableLayout1	= null;

	private TableLayout								tableLayout2	= null;

	private CodeInfo								codeInfo		= null;

	/**
	 * Shares per hand, used to turn volume into hands; stays 100 unless the arguments carry a
	 * positive value.
	 */
	private int										handUnit		= 100;

	// 滑动的最小距离
	private static final float						FLIP_DISTANCE	= 50;

	// 定义手势监听器类
	private GestureDetector							mDetector;

	@Override
	public boolean showFooter() {
		return false;
	}

	/**
	 * 从baseIndex开始显示一列流水，超出数据范围的行显示为空
	 */
	private static void updateStockTickView(StockTickDataWrapper stockTickDataWrapper, View tickViewContainer, int handUnit, int baseIndex) {
		int size = stockTickDataWrapper.getSize();

		int row = 1;
		StockTick preTick = null;

		for (int i = baseIndex; i < baseIndex + ROW_SIZE; i++) {
			if (i >= size) {
				TextView txtTime = (TextView) tickViewContainer.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_time" + row));
				if (txtTime != null) {
					txtTime.setText(WfatcApplication.getInstance().getString(R.string.NaN));
				}

				TextView txtPrice = (TextView) tickViewContainer.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_price" + row));
				if (txtPrice != null) {
					txtPrice.setText(WfatcApplication.getInstance().getString(R.string.NaN));
					txtPrice.setTextColor(Constants.COLOR_QUOTE_DRAW);
				}

				TextView txtHand = (TextView) tickViewContainer.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_volume" + row));
				if (txtHand != null) {
					txtHand.setText(WfatcApplication.getInstance().getString(R.string.NaN));
					txtHand.setTextColor(Constants.COLOR_QUOTE_DRAW);
				}

				row++;
			}
			else {
				// 显示时间
				TextView txtTime = (TextView) tickViewContainer.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_time" + row));
				if (txtTime != null) {
					txtTime.setText(stockTickDataWrapper.getTime(i));
				}

				// 显示价格
				float price = stockTickDataWrapper.getPrice(i);
				TextView txtPrice = (TextView) tickViewContainer.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_price" + row));
				if (txtPrice != null) {
					txtPrice.setText(stockTickDataWrapper.getPriceFormatted(i));
					txtPrice.setTextColor(CommonUtils.getColor(price, stockTickDataWrapper.getPrevClosePrice()));
				}

				// 显示手数
				TextView txtHand = (TextView) tickViewContainer.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_volume" + row));
				if (txtHand != null) {
					// Volume is divided by handUnit and rounded half up: 250 shares at 100 per
					// hand gives 3.
					long hand = Math.round(stockTickDataWrapper.getVolume(i) / (double) handUnit);

					// Volume colour rule: a row with no earlier tick in this call falls only when
					// its price is below its own sell price. Otherwise, a price at or above the
					// previous tick's sell is rise, and at or below the previous buy is fall.
					// Between the two, its own sell price decides.
					int color = Constants.COLOR_QUOTE_RISE;
					if (preTick == null) {
						float sell = stockTickDataWrapper.getSellPrice(i);
						if (price < sell) {
							color = Constants.COLOR_QUOTE_FALL;
						}
					}
					else {
						// The previous tick's prices are divided by getPriceUnit() to bring them
						// to the scale of getPrice(i); with a unit of 1000, a raw 10500 becomes
						// 10.5.
						if (price >= preTick.getSellPrice() / stockTickDataWrapper.getPriceUnit()) {
							color = Constants.COLOR_QUOTE_RISE;
						}
						else if (price <= preTick.getBuyPrice() / stockTickDataWrapper.getPriceUnit()) {
							color = Constants.COLOR_QUOTE_FALL;
						}
						else {
							float sell = stockTickDataWrapper.getSellPrice(i);
							if (price < sell) {
								color = Constants.COLOR_QUOTE_FALL;
							}
						}
					}

					txtHand.setText(String.valueOf(hand));
					txtHand.setTextColor(color);
				}

				row++;
				// preTick is local, so the first row of each table, including row 1 of the second
				// table, is coloured by the no-predecessor rule.
				preTick = stockTickDataWrapper.getStockTick(i);
			}
		}
	}

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 从Bundle里取到code
		String code = getArguments().getString("WFATC_BUNDLE_CODE");
		// 从Bundle里取到codeType
		short codeType = getArguments().getShort("WFATC_BUNDLE_CODE_TYPE");
		// 构造codeInfo对象
		codeInfo = new CodeInfo(code, codeType);

		// getInt gives 0 when the key is missing, which keeps the default of 100.
		int handUnitArg = getArguments().getInt("WFATC_BUNDLE_HAND_UNIT");
		if (handUnitArg > 0) {
			handUnit = handUnitArg;
		}

		View fragmentView = inflater.inflate(R.layout.tick_more_view, container, false);

		((TextView) fragmentView.findViewById(R.id.code)).setText(code);
		// The name comes from cached init info; it is blank when nothing is cached for the code.
		StockInitInfo stockInitInfo = AppStorage.Manager.getInstance().getInitInfo(codeInfo);
		((TextView) fragmentView.findViewById(R.id.name)).setText(stockInitInfo != null ? stockInitInfo.getStockName() : "");

		txtPageIndex = (TextView) fragmentView.findViewById(R.id.page_index);

		tableLayout1 = (TableLayout) fragmentView.findViewById(R.id.quote_charts_tick_table_1);
		tableLayout2 = (TableLayout) fragmentView.findViewById(R.id.quote_charts_tick_table_2);

		setCodeInfo(codeInfo);

		// 对象实例化
		mDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				// Horizontal flings are only logged. A fling whose finger moves up more than
				// FLIP_DISTANCE shows the next page, and one moving down shows the previous page.
				// A diagonal fling still pages, since the horizontal checks do not return.
				if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
					AppLogger.d("向左滑...");
				}

				if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
					AppLogger.d("向右滑...");
				}

				if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
					AppLogger.d("向上滑...");
					onChangePage(1);
					return true;
				}

				if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
					AppLogger.d("向下滑...");
					onChangePage(-1);
					return true;
				}

				AppLogger.d(e2.getX() + " " + e2.getY());

				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

		});

		fragmentView.findViewById(R.id.tick_full_view).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetector.onTouchEvent(event);
				// Returning true keeps the move and up events coming to this listener, so the
				// detector sees the whole fling.
				return true;
			}

		});

		this.fragmentView = fragmentView;

		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 设置ActionBar标题
		setTitle("成交明细");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Requests on every resume, so the list reloads when the user comes back to it.
		requestTicks();
	}

	@Override
	public void onDestroy() {
		// Passing null unregisters the real-time observer.
		setCodeInfo(null);
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		// Unregisters on back as well, so pushes stop before the fragment leaves.
		setCodeInfo(null);
		return super.onBackPressed();
	}

	/**
	 * 请求流水
	 */
	private void requestTicks() {

		// The dialog is closed in onDataRecv's UI runnable.
		getHomeActivity().showProgressDialog();

		// Subscribing makes auto-pushed updates for the code reach onReceive.
		getHomeActivity().subscribe(new CodeInfo[] { codeInfo });

		QuoteAsyManager.getStockTick(codeInfo, this);
	}

	/**
	 * 返回数据处理
	 */
	@Override
	public boolean onDataRecv(final Message data) {

		if (data == null) {
			return true;
		}

		Activity activity = getActivity();
		if (activity == null) {
			return true;
		}
		// Views are touched only on the UI thread. The activity is checked again inside, since the
		// fragment may detach before the runnable runs.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (getActivity() == null) {
					return;
				}

				getHomeActivity().dismissProgressDialog();

				// 更新流水
				AnsStockTick ansStockTick = (AnsStockTick) data;
				// Each reply is cast to AnsStockTick, and the new wrapper replaces any earlier
				// one, pushed merges included.
				StockTickDataWrapper stockTickDataWrapper = new StockTickDataWrapper(ansStockTick.getDataHead().getPrivateKey(), ansStockTick);

				// updateParam, updateView and onReceive read the wrapper back from this tag and do
				// nothing until it is set.
				fragmentView.setTag(Constants.TAG_KEY_STOCK_TICK_DATA_WRAPPER, stockTickDataWrapper);

				pageIndex = 0;

				// Must run before updateView, so the label and page bounds use the new size.
				updateParam();

				updateView();
			}

		});

		return true;
	}

	private void updateParam() {
		Object objStockTickDataWrapper = fragmentView.getTag(Constants.TAG_KEY_STOCK_TICK_DATA_WRAPPER);

		if (objStockTickDataWrapper == null) {
			return;
		}

		StockTickDataWrapper stockTickDataWrapper = (StockTickDataWrapper) objStockTickDataWrapper;

		totalSize = stockTickDataWrapper.getSize();

		// Rounds up: 41 ticks gives 1 + 1 = 2 pages, 40 gives 1, and 0 gives 0.
		totalPage = totalSize / (ROW_SIZE * 2);
		if (totalSize % (ROW_SIZE * 2) > 0) {
			totalPage++;
		}
	}

	private void updateView() {
		Object objStockTickDataWrapper = fragmentView.getTag(Constants.TAG_KEY_STOCK_TICK_DATA_WRAPPER);

		if (objStockTickDataWrapper == null) {
			return;
		}

		// With no ticks the label reads page 1 of 0.
		txtPageIndex.setText("第" + (pageIndex + 1) + "/" + totalPage + "页");

		StockTickDataWrapper stockTickDataWrapper = (StockTickDataWrapper) objStockTickDataWrapper;

		// Page p starts at tick 40p. The first table gets ticks 40p to 40p+19 and the second gets
		// 40p+20 to 40p+39, so on page 1 of 45 ticks the second table is all empty rows. When the
		// start is past the data, both tables keep their old content.
		int countStart = pageIndex * ROW_SIZE * 2;
		if (totalSize > countStart) {
			updateStockTickView(stockTickDataWrapper, tableLayout1, handUnit, countStart);

			countStart += ROW_SIZE;

			updateStockTickView(stockTickDataWrapper, tableLayout2, handUnit, countStart);
		}
	}

	/**
	 * 
	 * @param direction
	 *            1 - 下一页；-1 - 上一页
	 */
	private void onChangePage(int direction) {
		// A fling past the first or last page is ignored; with totalPage 0, nothing moves.
		if ((pageIndex + direction >= 0) && (pageIndex + direction < totalPage)) {
			pageIndex += direction;
			updateView();
		}
	}

	@Override
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		// The observer is removed only when the code is cleared or changes, and added whenever the
		// new code is non-null.
		if (codeInfo == null || !codeInfo.equals(this.codeInfo)) {
			RealTimeDataWrapper.removeObserver(this);
		}

		this.codeInfo = codeInfo;

		if (codeInfo != null) {
			RealTimeDataWrapper.addObserver(this);
		}
	}

	@Override
	public void onReceive(RealTimeDataWrapper dataWrapper) {

		// 只处理自动推送的数据
		if (!dataWrapper.isAutoPush()) {
			return;
		}

		Object objStockTickDataWrapper = fragmentView.getTag(Constants.TAG_KEY_STOCK_TICK_DATA_WRAPPER);
		if (objStockTickDataWrapper == null) {
			return;
		}

		// 最后一页
		boolean lastPage = (pageIndex + 1 == totalPage);

		StockTickDataWrapper stockTickDataWrapper = (StockTickDataWrapper) objStockTickDataWrapper;
		stockTickDataWrapper.receiveRealTimeData(dataWrapper);

		if (lastPage) {
			updateParam();

			// With 40 ticks on page 0, one pushed tick makes totalPage 2, so the view moves to
			// page 1 to show it. Readers on earlier pages stay where they are.
			if (pageIndex + 1 < totalPage) {
				pageIndex = totalPage - 1;
			}
		}
		else {
			updateParam();
		}

		updateView();
	}

}
