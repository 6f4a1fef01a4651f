/*
 * Drives the quote screen panel that switches between a depth table and a short recent-trade
 * table, using two radio buttons or a fling on either table. Choosing the trade tab before any
 * reply has been kept requests the latest 12 ticks. onDataRecv forwards tick replies to a Handler,
 * and handleMessage keeps the one whose packet id matches the latest request. It then wraps that
 * reply, tags it on the trade table and draws up to 11 rows. The view-more button pushes
 * TickMoreFragment onto the parent fragment's stack.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.ResType;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.fragments.HomeFragment;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.stocktick.AnsStockTick;
import com.selvolio.mobile.network.quote.protocol.stocktick.StockTick;
import com.selvolio.mobile.network.quote.tools.QuoteAsyManager;
import com.selvolio.mobile.network.shares.error.ChannelException;
import com.selvolio.mobile.network.shares.listener.IReceiver;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.OnFlingListener;
import com.selvolio.mobile.widget.StockTickTableLayout;
import com.selvolio.mobile.widget.WdTableLayout;
import com.selvolio.mobile.wrapper.StockTickDataWrapper;

/**
 * <p>
 * 主界面 委比、明细 控制类
 * </p>
 * 
 * 
 */
public class WdTickView implements View.OnClickListener, OnFlingListener, IReceiver {

	private HomeFragment fragment;
	private View fragmentView;

	private CodeInfo codeInfo;

	private RadioButton wdButton;
	private RadioButton ticksButton;
	private View wdBox;
	private View ticksBox;

	private StockTickTableLayout tickTable;
	private WdTableLayout wdTable;

	private View wdAndTick;

	/**
	 * Id of the last clicked button; 0 until a click, and calling check() directly does not change
	 * it.
	 */
	private int checkedId = 0;

	private int handUnit = 100;// 初始默认手为100股

	// 成交明细初始数据 收到第一次推送时，数据需叠加明细才初始完全。
	private AnsStockTick ansStockTick = null;

	/**
	 * what value for messages on this object's Handler, generated once for the class.
	 */
	private static final int MT_STOCKTICK = WfatcApplication.getInstance().generateId();

	/**
	 * Id from the latest getLimitTick call; handleMessage drops replies carrying any other id.
	 */
	private int stocktickPacketId = 0;

	private Handler handler;

	public WdTickView(final HomeFragment fragment, View fragmentView, final CodeInfo codeInfo) {
		this.fragment = fragment;
		this.fragmentView = fragmentView;
		this.codeInfo = codeInfo;

		// getInt gives 0 when the key is missing, which keeps the default.
		int handUnitArg = fragment.getArguments().getInt("WFATC_BUNDLE_HAND_UNIT");
		if (handUnitArg > 0) {
			handUnit = handUnitArg;
		}

		wdAndTick = fragmentView.findViewById(R.id.charts_wd_tick_container);
		// Index codes hide the whole panel; codeInfo must not be null here.
		if (wdAndTick != null && this.codeInfo.isIndex()) {
			wdAndTick.setVisibility(View.GONE);
		}

		wdTable = (WdTableLayout) fragmentView.findViewById(R.id.quote_charts_wd_table);
		wdTable.setCodeInfo(this.codeInfo);

		tickTable = (StockTickTableLayout) fragmentView.findViewById(R.id.quote_charts_tick_table);
		tickTable.setCodeInfo(this.codeInfo);

		// 查看更多流水
		fragmentView.findViewById(R.id.btn_view_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("WFATC_BUNDLE_FRAGMENT_CLASS", TickMoreFragment.class.getName());
				bundle.putString("WFATC_BUNDLE_CODE", codeInfo.getCode());
				bundle.putShort("WFATC_BUNDLE_CODE_TYPE", codeInfo.getCodeType());

				// Forwards the raw argument, which may be 0; TickMoreFragment then keeps its own
				// default of 100.
				bundle.putInt("WFATC_BUNDLE_HAND_UNIT", fragment.getArguments().getInt("WFATC_BUNDLE_HAND_UNIT"));

				((HomeFragment) fragment.getParentFragment()).addToStack(bundle);
			}
		});

		wdButton = ((RadioButton) this.fragmentView.findViewById(R.id.quote_charts_wd));
		wdButton.setOnClickListener(this);

		ticksButton = ((RadioButton) this.fragmentView.findViewById(R.id.quote_charts_tick));
		ticksButton.setOnClickListener(this);

		wdBox = this.fragmentView.findViewById(R.id.quote_charts_wd_box);
		ticksBox = this.fragmentView.findViewById(R.id.quote_charts_ticks_box);

		// The Handler is bound to the looper of the thread running this constructor, so
		// handleMessage runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WdTickView.this.handleMessage(msg);
			}
		};
	}

	/**
	 * Trims the given wrapper in place until at most 11 ticks remain. The last tick removed
	 * becomes preTick, so the first row shown is coloured against its real predecessor. With 12
	 * ticks, one is dropped and rows 1-11 show the rest.
	 */
	public static void updateStockTickView(StockTickDataWrapper stockTickDataWrapper, View fragmentView, int handUnit) {
		int start = 0;

		StockTick preTick = null;
		while (stockTickDataWrapper.getSize() > 11) {
			preTick = stockTickDataWrapper.removeFirst();
		}

		int end = stockTickDataWrapper.getSize();

		for (int i = start; i < end; i++) {
			// 显示时间
			TextView txtTime = (TextView) fragmentView.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_time" + (i - start + 1)));
			if (txtTime != null) {
				txtTime.setText(stockTickDataWrapper.getTime(i));
			}

			// 显示价格
			float price = stockTickDataWrapper.getPrice(i);
			TextView txtPrice = (TextView) fragmentView.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_price" + (i - start + 1)));
			if (txtPrice != null) {
				txtPrice.setText(stockTickDataWrapper.getPriceFormatted(i));
				txtPrice.setTextColor(CommonUtils.getColor(price, stockTickDataWrapper.getPrevClosePrice()));
			}

			// 显示手数
			TextView txtHand = (TextView) fragmentView.findViewById(WfatcApplication.getInstance().getResourceId(ResType.ID, "tick_volume" + (i - start + 1)));
			if (txtHand != null) {
				// Rounded half up, with handUnit taken from the caller (tickTable.getHandUnit() in
				// handleMessage).
				long hand = Math.round(stockTickDataWrapper.getVolume(i) / (double) handUnit);

				// Same colour rule as TickMoreFragment: at or above the previous sell is rise, at
				// or below the previous buy is fall, and otherwise the tick's own sell price
				// decides.
				int color = Constants.COLOR_QUOTE_RISE;
				if (preTick == null) {
					float sell = stockTickDataWrapper.getSellPrice(i);
					if (price < sell) {
						color = Constants.COLOR_QUOTE_FALL;
					}
				}
				else {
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

			preTick = stockTickDataWrapper.getStockTick(i);
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked id is stored, but check() acts only on the two tab buttons.
		check(v.getId());
		this.checkedId = v.getId();
	}

	public void check(int id) {
		switch (id) {
		case R.id.quote_charts_wd: {

			wdButton.setChecked(true);
			wdButton.setEnabled(false);
			wdBox.setBackgroundResource(R.drawable.quote_charts_wd_box_checked_bg);

			ticksButton.setChecked(false);
			ticksButton.setEnabled(true);
			ticksBox.setBackgroundResource(R.drawable.quote_charts_tick_box_unchecked_bg);

			tickTable.setVisibility(View.GONE);
			wdTable.setVisibility(View.VISIBLE);

			break;
		}
		case R.id.quote_charts_tick: {

			ticksButton.setChecked(true);
			ticksButton.setEnabled(false);
			ticksBox.setBackgroundResource(R.drawable.quote_charts_tick_box_checked_bg);

			wdButton.setChecked(false);
			wdButton.setEnabled(true);
			wdBox.setBackgroundResource(R.drawable.quote_charts_wd_box_unchecked_bg);

			wdTable.setVisibility(View.GONE);
			tickTable.setVisibility(View.VISIBLE);

			// 首次请求流水
			if (ansStockTick == null) {
				requestTicks(tickTable);
			}

			break;
		}
		}
	}

	private void requestTicks(Object... args) {

		// When the total-hand view shows "0", no request is sent. Any error while reading that
		// view is swallowed, and the request goes ahead.
		try {
			View totalHand = fragment.getHomeActivity().findViewById(R.id.quote_total_hand);
			if (totalHand instanceof TextView) {
				if ("0".equals(((TextView) totalHand).getText())) {
					return;
				}
			}
		}
		catch (Throwable e) {
			;
		}

		fragment.getHomeActivity().showProgressDialog();

		try {
			// Asks for 12 ticks; the drawing keeps at most 11 of them.
			stocktickPacketId = QuoteAsyManager.getLimitTick(codeInfo, 12, this);
		}
		catch (ChannelException e) {
			e.printStackTrace();
			// The dialog is closed here, since the failed send leaves nothing to close it.
			fragment.getHomeActivity().dismissProgressDialog();
		} // 获取最近流水
	}

	int getCheckedId() {
		return checkedId;
	}

	@Override
	public void onFling(View view) {
		// performClick runs onClick, so a fling also updates checkedId and the tab styling.
		if (view.getId() == R.id.quote_charts_wd_table) {
			ticksButton.performClick();
		}
		else if (view.getId() == R.id.quote_charts_tick_table) {
			wdButton.performClick();
		}
	}

	public void hide() {
		if (wdAndTick != null) {
			wdAndTick.setVisibility(View.GONE);
		}
	}

	public void show() {
		if (wdAndTick != null) {
			wdAndTick.setVisibility(View.VISIBLE);
		}
	}

	public void destroy() {
		this.wdTable.setCodeInfo(null);
		this.tickTable.setCodeInfo(null);
	}

	public void handleMessage(Message msg) {

		// msg.obj is cast to the network Message before its packet id is compared, so only replies
		// to the latest request get through.
		if (msg.what == MT_STOCKTICK
				&& ((com.selvolio.mobile.network.shares.msg.Message) msg.obj).getPacketId() == stocktickPacketId) {
			// 关闭加载对话框
			fragment.getHomeActivity().dismissProgressDialog();

			// On timeout, the dialog closes and nothing is drawn; ansStockTick stays unchanged, so
			// the table keeps what it showed before.
			if (msg.obj instanceof TimeoutMessage) {
				return;
			}

			// 接受最近的流水
			ansStockTick = (AnsStockTick) msg.obj;
			StockTickDataWrapper stockTickDataWrapper = new StockTickDataWrapper(ansStockTick.getDataHead().getPrivateKey(), ansStockTick);

			tickTable.setTag(Constants.TAG_KEY_STOCK_TICK_DATA_WRAPPER, stockTickDataWrapper);

			// 显示流水根据实时叠加明细后的结果
			if (this.ansStockTick != null) {
				// Rows are found by name inside fragmentView, and the hand unit comes from the
				// table rather than from this class's handUnit.
				updateStockTickView(stockTickDataWrapper, fragmentView, tickTable.getHandUnit());
			}

		}

	}

	@Override
	public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message data) {

		// A null reply counts as handled.
		if (data == null) {
			return true;
		}

		// Ticks can answer before getLimitTick's id is stored, so every tick is queued and
		// handleMessage keeps the one that answers the latest request. Other packets return false.
		if (data instanceof AnsStockTick || (stocktickPacketId > 0 && stocktickPacketId == data.getPacketId())) {
			// Moves the reply from the calling thread to the Handler's thread before any view is
			// touched.
			Message msg = new Message();
			msg.what = MT_STOCKTICK;
			msg.obj = data;
			handler.sendMessage(msg);
			return true;
		}

		return false;
	}

}
