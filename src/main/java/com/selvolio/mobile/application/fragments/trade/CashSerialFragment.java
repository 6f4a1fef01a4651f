/*
 * Queries cash transfer records in one direction over the date range managed by DateRangeFragment.
 * It builds a CashSerialPacket from the chosen dates and from the direction passed in the fragment
 * arguments. A direction of 1 selects the cash-in title, and any other value selects the cash-out
 * title.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.view.View;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.CashSerialPacket;

public class CashSerialFragment extends DateRangeFragment {

	protected int type = 0;
	protected String[] transferTypes = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The direction is read once, at creation, and is reused by the title, the packet and
		// subclasses that index transferTypes.
		type = bundle.getInt("WFATC_BUNDLE_CASH_DIRECTION");
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Labels are indexed by type, so the array needs an entry for each direction value in use.
		transferTypes = getActivity().getResources().getStringArray(R.array.transfer_type);
	}
	@Override
	public int getFragmentTitleId() {
		if(type == 1) {
			return R.string.title_cash_in_history;
		} else {
			return R.string.title_cash_out_history;
		}
	}
	@Override
	public BaseIndexedValuePacket getPacket() {
		CashSerialPacket packet = new CashSerialPacket();
		packet.setStartDate(ENTRUST_DATE_FORMAT.format(fromDate));
		packet.setEndDate(ENTRUST_DATE_FORMAT.format(toDate));
		packet.setDirection(type);
		return packet;
	}
	@Override
	protected int getMessageType() {
		return 339500;
	}
}
