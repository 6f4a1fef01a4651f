/*
 * Queries trade history for the chosen date range. It sends the range ends as yyyyMMdd start and
 * end dates in a BusinessHistoryPacket. Every text cell of a row is coloured by the value in
 * column 6. The base class then fills in the cell text.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.view.View;
import android.widget.TextView;

import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.BusinessHistoryPacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;

public class BusinessHistoryFragment
    extends DateRangeFragment {
  
  @Override
  public BaseIndexedValuePacket getPacket() {
    BusinessHistoryPacket packet = new BusinessHistoryPacket();
    // The range fields are read at call time, so each refresh sends the dates currently shown on
    // the buttons.
    packet.setStartDate(ENTRUST_DATE_FORMAT.format(fromDate));
    packet.setEndDate(ENTRUST_DATE_FORMAT.format(toDate));
    return packet;
  }

  @Override
  public IStyledText process(
      IndexedValue indexedValue, View convertedView, int viewId, int position) {
    if (TextView.class.isInstance(convertedView)) {
      // Any value in column 6 other than the buy label gets the fall colour. The colour is set
      // before super.process, so afterProcess can still override it.
      if ("买入".equals(indexedValue.getValueByIndex(6))) {
        TextView.class.cast(convertedView).setTextColor(
            getResources().getColor(R.color.quote_rise));
      } else {
        TextView.class.cast(convertedView).setTextColor(
            getResources().getColor(R.color.quote_fall));
      }
    }
    return super.process(indexedValue, convertedView, viewId, position);
  }
  
  @Override
  public int getFragmentTitleId() {
    return R.string.title_business_history;
  }
  
  @Override
  protected int getMessageType() {
    return 339304;
  }
  
}
