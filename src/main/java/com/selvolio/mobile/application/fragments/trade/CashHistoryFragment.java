/*
 * Lists the cash transfers between a start date and an end date, chosen through two date buttons.
 * createFragmentView wires the list and the refresh button. onViewCreated sets a default range
 * that ends today and starts seven days earlier, then calls onRefresh, which orders the range,
 * shows progress and sends a CashHistoryPacket. onDataRecv matches each reply to the latest packet
 * by id and posts it as a message, and handleMessage then hides progress and fills the list, whose
 * cells are produced by process. onDateSet changes fromDate and toDate in place, and the new range
 * takes effect only on the next refresh.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.StyledText;
import com.selvolio.mobile.application.packet.trade.CashHistoryPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.network.shares.msg.Message;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CashHistoryFragment extends BaseTradeFragment implements RefreshableListView.OnRefreshListener,
		DataProcessor<IndexedValue>, DatePickerDialog.OnDateSetListener {

	/**
	 * Format shown on the buttons: four-digit year, month and day, separated by slashes.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
	/**
	 * Format sent in requests: the same fields as eight digits with no separators.
	 */
	public static final SimpleDateFormat ENTRUST_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

	/**
	 * Message type under which query replies are posted to handleMessage.
	 */
	private static final int MT_CASH_HISTORY_QUERY = 600086;

	private CashHistoryPacket cashHistoryPacket;
	
	protected Button rangeFrom = null;
	protected Button rangeTo = null;
	
	/**
	 * Holds the id of the button that opened the picker, so onDateSet knows which end of the range
	 * to change.
	 */
	protected int rangeId = 0;
	protected Date fromDate = null;
	protected Date toDate = null;
	private DatePickerDialog datePicker = null;

	private ProgressLayout progressLayout = null;

	private CommonTableAdapter<IndexedValue> transferAdapter = null;
	private RefreshableListView transferListView = null;

	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cleared so that a recreated list view gets a new adapter in fillTransferListView instead
		// of one bound to the old view.
		transferAdapter = null;
		View view = inflater.inflate(R.layout.fragment_cash_history_query, container, false);

		progressLayout = (ProgressLayout) view.findViewById(R.id.transfer_query_progress);
		transferListView = (RefreshableListView) view.findViewById(R.id.transfer_list);
		transferListView.setOnRefreshListener(this);

		View refresh = view.findViewById(R.id.btn_refresh);
		refresh.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("历史出入金查询");

		Calendar calendar = Calendar.getInstance();
		toDate = calendar.getTime();
		// Default range: if today is the 15th, the start is the 8th.
		calendar.add(Calendar.DATE, -7);
		fromDate = calendar.getTime();
		
		rangeFrom = Button.class.cast(view.findViewById(R.id.date_range_from));
		rangeFrom.setInputType(InputType.TYPE_NULL);
		rangeFrom.setText(DATE_FORMAT.format(fromDate));
		rangeFrom.setOnClickListener(this);
		
		rangeTo = Button.class.cast(view.findViewById(R.id.date_range_to));
		rangeTo.setInputType(InputType.TYPE_NULL);
		rangeTo.setText(DATE_FORMAT.format(toDate));
		rangeTo.setOnClickListener(this);
		
		// Loads the default range at once, without waiting for a pull or a button press.
		onRefresh(0);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if(rangeId == R.id.date_range_from) {
			// The day is set to 1 first so that changing the year and month cannot roll over. For
			// example, day 31 moved into a 30-day month would otherwise land in the next month
			// before the chosen day is applied.
			fromDate.setDate(1);
			fromDate.setYear(year - 1900);
			fromDate.setMonth(monthOfYear);
			fromDate.setDate(dayOfMonth);
			rangeFrom.setText(DATE_FORMAT.format(fromDate));
		} else if(rangeId == R.id.date_range_to) {
			toDate.setDate(1);
			toDate.setYear(year - 1900);
			toDate.setMonth(monthOfYear);
			toDate.setDate(dayOfMonth);
			rangeTo.setText(DATE_FORMAT.format(toDate));
		}
		datePicker.dismiss();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		// Each date button opens a picker seeded with its current end of the range. getYear counts
		// years since 1900, hence the added offset.
		if(view.getId() == R.id.date_range_from || view.getId() == R.id.date_range_to) {
			rangeId = view.getId();
			Date date = fromDate;
			if(view.getId() == R.id.date_range_to) {
				date = toDate;
			}
			datePicker = new DatePickerDialog(getActivity(), this, 
					date.getYear() + 1900, date.getMonth(), date.getDate());
			datePicker.show();
		}
		// Every click except refresh, including clicks on the date buttons, is also passed on to
		// the base class.
		if (view.getId() == R.id.btn_refresh) {
			onRefresh(0);
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void onBusinessError(Message message) {
		if(progressLayout != null) {
			progressLayout.hideProgress();
		}
	}

	@Override
	public void onRefresh(int id) {
		// Swap the range if it was entered in reverse order
		long fDate = fromDate.getTime();
		long tDate = toDate.getTime();
		// For example, a start on the 10th and an end on the 3rd become a start on the 3rd and an
		// end on the 10th, and both labels are rewritten.
		if(fDate > tDate) {
			fromDate = new Date(tDate);
			toDate = new Date(fDate);
			rangeFrom.setText(DATE_FORMAT.format(fromDate));
			rangeTo.setText(DATE_FORMAT.format(toDate));
		}
		
		if (progressLayout != null) {
			progressLayout.showProgress();
		}
		requestBankTransfer();
	}

	@Override
	public boolean onDataRecv(Message message) {
		// Returns true only when the base class consumed the message or the message is null; a
		// reply that is posted still returns false.
		if (super.onDataRecv(message) || message == null) {
			return true;
		}

		// Each refresh replaces cashHistoryPacket, so replies to earlier requests no longer match
		// and are dropped.
		if (cashHistoryPacket != null && cashHistoryPacket.getPacketId() == message.getPacketId()) {
			android.os.Message msg = new android.os.Message();
			msg.what = MT_CASH_HISTORY_QUERY;
			msg.obj = message;
			sendMessage(msg);
		}
		return false;
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Progress is hidden before the base call because the base may consume MT_BIZ_ERROR and
		// return early.
		if (msg.what == MT_BIZ_ERROR) {
			if(progressLayout != null) {
				progressLayout.hideProgress();
			}
		}
		
		if (super.handleMessage(msg)) {
			return true;
		}

		if (msg.what == MT_CASH_HISTORY_QUERY) {
			if (progressLayout != null) {
				progressLayout.hideProgress();
			}
			// The data is read from the stored packet, not from msg.obj.
			fillTransferListView(cashHistoryPacket);
			return true;
		}

		return false;
	}

	@Override
	public IStyledText process(IndexedValue value, View parent, int viewId, int position) {
		// The row container gets the IndexedValue as its tag. Each TextView cell uses its own tag
		// as a column title to look up its text, and gets null when that tag or that column value
		// is missing.
		if (value == null || parent == null) {
			return null;
		}
		IStyledText styledText = null;
		if (parent != null) {
			if (parent.getId() == R.id.transfer_list_item) {
				parent.setTag(value);
			} else if (TextView.class.isInstance(parent)) {
				Object tag = parent.getTag();
				if (tag == null) {
					return null;
				}
				Object stringObject = value.getValueByTitle(tag.toString());
				if (stringObject == null) {
					return null;
				}

				String text = stringObject.toString();
				styledText = new StyledText(text, Constants.COLOR_QUOTE_DRAW);
			}
		}
		return styledText;
	}
	
	private void requestBankTransfer() {
		// A new packet is made for each request; its id is what onDataRecv compares replies
		// against.
		cashHistoryPacket = new CashHistoryPacket();
		cashHistoryPacket.setStartDate(ENTRUST_DATE_FORMAT.format(fromDate));
		cashHistoryPacket.setEndDate(ENTRUST_DATE_FORMAT.format(toDate));
		cashHistoryPacket.setAsync(true);
		cashHistoryPacket.setAsyncReceiver(this);
		cashHistoryPacket.sendRequest();
	}
	
	private void fillTransferListView(CashHistoryPacket packet) {
		// A nonzero return code or a null result leaves the current list unchanged.
		if (packet == null || packet.getReturnCode() != 0) {
			return;
		}

		ListResult result = packet.getData();
		if (result == null) {
			return;
		}
		// The adapter is built once per view; later replies only replace its rows.
		if (transferAdapter == null) {
			transferAdapter = new CommonTableAdapter<IndexedValue>(getActivity(), result.getValue(),
					R.layout.list_item_transfer);
			transferAdapter.setDataProcessor(this);
			transferListView.setAdapter(transferAdapter);
		} else {
			transferAdapter.update(result.getValue());
		}
	}
	
}
