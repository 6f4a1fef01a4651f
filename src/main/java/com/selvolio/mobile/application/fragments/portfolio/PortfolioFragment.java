/*
 * Shows the saved portfolio codes as a quote list, reading them from the portfolio manager in
 * AppStorage. When rows are sorted, this fragment installs itself as the code comparator of the
 * real-time comparator, so entries follow their stored portfolio order, flipped for descending.
 * The edit button pushes the management fragment onto the stack.
 */
package com.selvolio.mobile.application.fragments.portfolio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.OrderedCodeInfoComparator;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.RealTimeDataSortable;
import com.selvolio.mobile.application.RealTimeDataWrapperComparator;
import com.selvolio.mobile.application.fragments.quote.QuoteListFragment;
import com.selvolio.mobile.model.OrderedCodeInfo;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PortfolioFragment extends QuoteListFragment implements Comparator<CodeInfo> {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button editButton = Button.class.cast(view.findViewById(R.id.portfolio_btn_edit));
		editButton.setOnClickListener(this);
	}

	@Override
	public List<CodeInfo> getCodeList() {
		List<OrderedCodeInfo> codes = AppStorage.Manager.getInstance().getPortfolioManager().getCodes();
		// The copy is needed because a List<OrderedCodeInfo> cannot be returned as a
		// List<CodeInfo> in Java generics; element order is kept as the manager gives it.
		List<CodeInfo> res = new ArrayList<CodeInfo>(codes.size());
		for (OrderedCodeInfo c : codes) {
			res.add(c);
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.portfolio_btn_edit) {
			Bundle b = new Bundle();
			b.putString("WFATC_BUNDLE_FRAGMENT_CLASS", PortfolioManagementFragment.class.getName());
			addToStack(b);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public RealTimeDataWrapperComparator getRealTimeComparator() {
		RealTimeDataWrapperComparator c = super.getRealTimeComparator();
		// Set on every call to the superclass comparator, so code comparisons made by it go
		// through compare below.
		c.setCodeComparator(this);
		return c;
	}

	@Override
	public int compare(CodeInfo lhs, CodeInfo rhs) {
		OrderedCodeInfo lhsInfo = this.findCodeInfo(lhs);
		OrderedCodeInfo rhsInfo = this.findCodeInfo(rhs);
		// Only the sign of cp matters: if the portfolio comparator places lhs after rhs (cp > 0),
		// the result is 1 when ascending and -1 when descending. An entry not found in the
		// portfolio is passed as null.
		int cp = OrderedCodeInfoComparator.getInstance().compare(lhsInfo, rhsInfo);
		RealTimeDataWrapperComparator comp = this.getRealTimeComparator();
		if (cp > 0) {
			if (comp.getDirection() == RealTimeDataSortable.Direction.ASCENDING) {
				return 1;
			} else {
				return - 1;
			}
		} else if (cp < 0) {
			if (comp.getDirection() == RealTimeDataSortable.Direction.ASCENDING) {
				return - 1;
			} else {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Linear search using equals between each stored OrderedCodeInfo and the given CodeInfo;
	 * returns null when nothing matches.
	 */
	private OrderedCodeInfo findCodeInfo(CodeInfo ci) {
		List<OrderedCodeInfo> codes = AppStorage.Manager.getInstance().getPortfolioManager().getCodes();
		for (OrderedCodeInfo i : codes) {
			if (i.equals(ci)) {
				return i;
			}
		}
		return null;
	}

	@Override
	public int getTitleId() {
		return R.string.title_portfolio;
	}

	@Override
	public int getTitleLayoutId() {
		return R.layout.title_portfolio;
	}
}
