/*
 * Lets the user pick, through a spinner, which market's quotes the inherited list shows.
 * createFragmentView builds two parallel lists, spinner labels and market type values, with two
 * fixed entries of types 1 and 2 followed by one per stock type; selectedMarket indexes both.
 * Selecting an entry sets marketType, which getCodeList reads to choose the codes, and back
 * presses walk the selection toward the first entry before leaving the fragment.
 */
package com.selvolio.mobile.application.fragments.quote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selvolio.mobile.AppStorage;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.model.message.Messaging;
import com.selvolio.mobile.network.quote.protocol.CodeInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockInitInfo;
import com.selvolio.mobile.network.quote.protocol.init.StockType;

import java.util.ArrayList;
import java.util.List;

public class MarketsFragment extends QuoteListFragment implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Current and previous spinner positions; onBackPressed uses the previous one to decide where
	 * to return.
	 */
	private int selectedMarket = 0 ;
	private int selectedOldMarket = 0 ;
	
	private ArrayAdapter<String> marketTypeAdapter = null ;
	/**
	 * Market type for each spinner position, kept in step with marketTypeAdapter: index 0 holds 1,
	 * index 1 holds 2, then each stock type in list order.
	 */
	private List<Short> marketTypeProps = new ArrayList<Short>();
	
	@Override
	public int getTitleLayoutId() {
		return R.layout.title_markets;
	}
	
	@Override
	public int getTitleId() {
		return R.string.title_quote_list;
	}
	
	@Override
	public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = super.createFragmentView(inflater, container, savedInstanceState);
		
		//Spinner
		marketTypeAdapter = new ArrayAdapter<String>(inflater.getContext(), R.layout.custom_spimmer_item);
		marketTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketTypeAdapter.add("综合商品");
		marketTypeProps.add((short)1);
		marketTypeAdapter.add("综合板块");
		marketTypeProps.add((short)2);
		
		for (StockType t : AppStorage.Manager.getInstance().getStockTypeList()) {
			marketTypeAdapter.add(t.getTypeName());
			marketTypeProps.add(t.getStockType());
		}
		
		marketType = marketTypeProps.get(selectedMarket);
		return ret;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Spinner spMarket = Spinner.class.cast(view.findViewById(R.id.spinner_market));
		spMarket.setAdapter(marketTypeAdapter);
		spMarket.setOnItemSelectedListener(this);
	}
	
	@Override
	public List<CodeInfo> getCodeList() {
		List<CodeInfo> ret = null ;
		// Type 2 lists the 0x1200 codes followed by one block entry per other stock type, whose
		// code is the type plus 100000 as text; for example type 4352 gives "104352". Type 1 uses
		// getAllCodeInfoListExceptNight, and any other value the codes of that type.
		if(marketType == 2) {
			ret = AppStorage.Manager.getInstance().getCodeInfoList((short)0x1200);
			List<CodeInfo> retBlocks = new ArrayList<CodeInfo>();
			retBlocks.addAll(ret);
			for (StockType t : AppStorage.Manager.getInstance().getStockTypeList()) {
					if(t.getStockType() == 0x1200) {
						continue;
					}
					CodeInfo codeInfo = new CodeInfo(String.valueOf(t.getStockType() + 100000), t.getStockType());
					codeInfo.setName(t.getTypeName()+"板块");
					codeInfo.setBlock(true);
					retBlocks.add(codeInfo);
			}
			ret = retBlocks;
		} else if(marketType == 1) {
			ret = AppStorage.Manager.getInstance().getAllCodeInfoListExceptNight();
		} else {
			ret = AppStorage.Manager.getInstance().getCodeInfoList(marketType);
		}
		return ret;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Messaging msg = WfatcApplication.getInstance().peekMessaging();
		// The queued message is removed only when it is a valid price alert, so other kinds stay
		// queued; the first search hit for its code is then opened.
		if(msg != null && msg.validate() && msg.isQuotePriceAlert()) {
			WfatcApplication.getInstance().pollMessaging();
			List<StockInitInfo> resultList = AppStorage.Manager.getInstance().search(msg.getParameter("code"));
			if(resultList != null && resultList.size() > 0) {
				onNewCodeInfo(resultList.get(0).getCodeInfo());
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Reselecting the current position does nothing; otherwise the previous position is kept
		// for onBackPressed and onQuoteInit runs with marketType already changed.
		if(selectedMarket != pos) {
			selectedOldMarket = selectedMarket ;
			selectedMarket = pos ;
			marketType = marketTypeProps.get(pos).shortValue();
			onQuoteInit();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	protected void changeShowMarket(CodeInfo newCode) {
		// Only block entries switch markets. The search starts at 2 to skip the two fixed entries
		// and matches the name with the suffix getCodeList appends removed; setSelection then
		// fires onItemSelected when the position changes.
		if(!newCode.isBlock()) return;
		for (int i = 2; i < marketTypeAdapter.getCount(); i++) {
			String market = newCode.getName();
			market = market.replace("板块", "");
			if(marketTypeAdapter.getItem(i).equals(market)) {
				Spinner spMarket = Spinner.class.cast(getFragmentView().findViewById(R.id.spinner_market));
				spMarket.setSelection(i);
				break;
			}
		}
	}
	
	// 切换到上一页
	@Override
	public boolean onBackPressed() {
		// Example: moving from 0 to 1 to 5 leaves selectedOldMarket at 1, so back returns to 1; a
		// second back, with the previous now 5, returns to 0, and only a back at 0 reaches the
		// base class.
		if(selectedMarket != 0) {
			if(selectedOldMarket == 1) {// 如果要返回上一页的时候判断selectedOldMarket，如果是综合板块则回到综合板块
				Spinner spMarket = Spinner.class.cast(getFragmentView().findViewById(R.id.spinner_market));
				spMarket.setSelection(1);
				return true;
			}
			Spinner spMarket = Spinner.class.cast(getFragmentView().findViewById(R.id.spinner_market));
			spMarket.setSelection(0);
			return true;
		}
		return super.onBackPressed();
	}
}
