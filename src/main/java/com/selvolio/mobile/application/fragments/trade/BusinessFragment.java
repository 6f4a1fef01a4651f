/*
 * Lists the current day's trades using the shared list machinery of BaseListFragment. Each cell is
 * coloured by buy or sell direction. On resume it also shows a one-time pull-down-to-refresh
 * guide. The guide's preference flag is cleared before the guide is shown, so the guide appears at
 * most once.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.PreferenceManager;
import com.selvolio.mobile.application.fragments.GuideFragment;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.BusinessPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.widget.RefreshableListView;

public class BusinessFragment 
    extends BaseListFragment
    implements RefreshableListView.OnRefreshListener {

  @Override
  public void onResume() {
    super.onResume();
    if (PreferenceManager.isGuideSlideDownRefresh()) {
      PreferenceManager.setGuideSlideDownRefresh(false);
      Bundle guideSlideDownRefresh = new Bundle();
      guideSlideDownRefresh.putInt("WFATC_BUNDLE_GUIDE_IMAGE", R.drawable.guide_slide_down_refresh);
      GuideFragment guideFragment = new GuideFragment();
      guideFragment.setFragmentActivity(getHomeActivity());
      guideFragment.setArguments(guideSlideDownRefresh);
      guideFragment.show();
    }
  }
  
  @Override
  protected void afterProcess(IndexedValue indexedValue, TextView converted) {
    int entrustBs = 0;
    try {
      entrustBs = Integer.parseInt(
          indexedValue.getValueByTitle("entrust_bs").toString()
      );
    } catch (Throwable parseError) {}
    if (entrustBs == 1) {
      converted.setTextColor(Constants.COLOR_QUOTE_RISE);
    } else if (entrustBs == 2) {
      converted.setTextColor(Constants.COLOR_QUOTE_FALL);
    }
  }
  
  @Override
  protected BaseIndexedValuePacket getPacket() {
    return new BusinessPacket();
  }
  
  @Override
  protected int getFragmentTitleId() {
    return 0;
  }
  
  @Override
  protected int getFragmentLayoutResource() {
    return R.layout.fragment_business;
  }
  @Override
  protected int getMessageType() {
    // Used as the handler message code for this list's replies; BaseListFragment uses the same
    // value to post and to recognise them.
    return 200102;
  }
  
}
