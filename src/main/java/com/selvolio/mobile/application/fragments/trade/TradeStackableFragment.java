/*
 * Parent stack for the trade screens; when created, it requests the biz channel named
 * "artwork_trade" from CommCenter and discards the result.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;

import com.selvolio.mobile.application.StackableFragment;
import com.selvolio.mobile.network.shares.sys.CommCenter;

public class TradeStackableFragment extends StackableFragment {

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Initialize trade channel
		CommCenter.getBizChannel("artwork_trade");
	}

}
