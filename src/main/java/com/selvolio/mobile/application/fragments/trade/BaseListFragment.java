/*
 * Shows a server result set as a two-column-per-cell table with a title row and progress overlay.
 * onResume, pull-to-refresh and the refresh button all go through onRefresh(), which sends the
 * subclass's packet asynchronously. onDataRecv accepts only replies whose packet id matches the
 * latest packet and reposts them as a getMessageType() message. handleMessage then hides the
 * progress and passes packet.getData() to setAdapterData. That method builds the title row once
 * and feeds the rows to a CommonTableAdapter. The adapter calls process for each cell, which fills
 * TextViews by the column index stored in their tags.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolio.mobile.DataProcessor;
import com.selvolio.mobile.IStyledText;
import com.selvolio.mobile.MessageHandler;
import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.BaseIndexedValuePacket;
import com.selvolio.mobile.application.packet.trade.model.IndexedValue;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.network.shares.msg.TimeoutMessage;
import com.selvolio.mobile.widget.CommonTableAdapter;
import com.selvolio.mobile.widget.ProgressLayout;
import com.selvolio.mobile.widget.RefreshableListView;

import java.util.List;

/**
 * 基础列表界面
 *
 * 标题区域每项包含两个字段，用"/"分隔
 */
public abstract class BaseListFragment extends BaseTradeFragment
    implements MessageHandler, DataProcessor<IndexedValue>, AdapterView.OnItemClickListener,
    RefreshableListView.OnRefreshListener {
  
  /**
   * Joins the two short names shown in one title cell, giving for example "A/B".
   */
  private static final String TITLE_SEPARATOR = "/"; 
  
  protected ListView listContent = null;
  protected LinearLayout titleLayout = null;
  protected ProgressLayout progressLayout = null;
  protected CommonTableAdapter<IndexedValue> adapter = null;
  /**
   * Latest request sent; its packet id filters replies in onDataRecv and its data is read in
   * handleMessage, so a reply to an older request is ignored.
   */
  private BaseIndexedValuePacket packet =  null;
  private LayoutInflater inflater = null;
  /**
   * Given to the adapter as its row builder; setAdapterData replaces its ListResult on each load
   * so new rows follow the current columns.
   */
  private BaseListItemViewBuilder viewBuilder = null;
  
  /**
   * 留给子类实现，返回Fragment布局
   */
  protected abstract int getFragmentLayoutResource();
  protected abstract BaseIndexedValuePacket getPacket();
  protected abstract int getMessageType();
  protected abstract int getFragmentTitleId();
  
  /**
   * 单元格内容填充后的回调，子类可覆盖
   * @param source 数据来源
   * @param converted 已填充的文本控件
   */
  protected void afterProcess(IndexedValue source, TextView converted) {}
  
  @Override
  public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    viewBuilder = new BaseListItemViewBuilder();
    this.inflater = inflater;
    View view = inflater.inflate(getFragmentLayoutResource(), container, false);
    
    // The view with this id is also cast to RefreshableListView below, so the layout must declare
    // that type.
    listContent = ListView.class.cast(view.findViewById(R.id.trade_list_view));
    listContent.setOnItemClickListener(this);
    // A pull-down on the list reloads it through onRefresh(int).
    ((RefreshableListView) listContent).setOnRefreshListener(this);
    
    progressLayout = ProgressLayout.class.cast(view.findViewById(R.id.trade_list_progress));
    titleLayout = LinearLayout.class.cast(view.findViewById(R.id.trade_list_title));
    
    // The refresh button is optional in subclass layouts.
    View refresh = view.findViewById(R.id.btn_refresh);
    if (refresh != null) {
      refresh.setOnClickListener(this);
    }
    
    return view;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A title id of 0 means the subclass wants no title set.
    int titleId = getFragmentTitleId();
    if (titleId != 0) {
      setTitle(titleId);
    }
  }
  
  /**
   * 填充列表数据
   * 列表数据可能因为其它内部原因而为null
   * @param listResult 带列表数据的响应
   */
  protected void setAdapterData(ListResult listResult) {
    // A null result changes nothing. A result without values clears any shown rows. A result
    // without short names leaves the list as it was.
    if (listResult == null) {
      return;
    }
    
    if (listResult.getValue() == null) {
      if (adapter != null) {
        adapter.clear();
      }
      return;
    }
    List<String> shortNames = listResult.getShortName();
    if (shortNames == null) {
      return;
    }
    
    //填充标题内容
    if (titleLayout.getChildCount() == 0 && shortNames.size() > 0) {
      int size = shortNames.size();
      int lines = size / 2;
      if (size % 2 > 0) {
        lines += 1;
      }
      for (int i = 0; i < lines; i++) {
        int pos1 = i * 2;
        
        //第一项
        try {
          // An inflate or cast failure is swallowed and only that title cell is skipped.
          TextView text = TextView.class.cast(inflater.inflate(R.layout.base_list_title_item, titleLayout, false));
          String textStr = shortNames.get(pos1);
          
          //第二项，如果在范围内
          int pos2 = pos1 + 1;
          if (pos2 < size) {
            textStr += TITLE_SEPARATOR + shortNames.get(pos2);
          }
          text.setText(textStr);
          
          //第一列左对齐，其余右对齐
          if (i == 0) { //第一列
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.setMargins(CommonUtils.dip2px(5), 0, 0, 0);
            text.setLayoutParams(params);
            text.setGravity(Gravity.LEFT);
          } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams(); 
            params.setMargins(0, 0, CommonUtils.dip2px(5), 0);
            text.setLayoutParams(params);
            text.setGravity(Gravity.RIGHT);
          }
          
          titleLayout.addView(text);
        } catch (Exception e) {}
        
        //分隔线，如果不是最后一项
        if (i < lines - 1) {
          try {
            View divider = inflater.inflate(R.layout.base_list_title_item_divider, titleLayout, false);
            titleLayout.addView(divider);
          } catch (Exception e) {}
        }
      }
    }
    
    // Set before the adapter is created or updated, so rows built afterwards use this result's
    // column layout.
    viewBuilder.setListResult(listResult);
    //填充数据
    if (adapter == null) {
      adapter = new CommonTableAdapter<IndexedValue>(getActivity(), listResult.getValue(), viewBuilder);
      adapter.setDataProcessor(this);
      listContent.setAdapter(adapter);
    } else {
      adapter.update(listResult.getValue());
    }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Reloads each time the fragment resumes, not only on first display.
    onRefresh();
  }
  
  protected void onRefresh() {
    if (progressLayout != null) {
      progressLayout.showProgress();
    }
    // A fresh packet each time replaces the old one, so a late reply to an earlier request no
    // longer matches in onDataRecv.
    packet = getPacket();
    packet.setAsync(true);
    packet.setAsyncReceiver(this);
    packet.sendRequest();
  }
  
  @Override
  public void onRefresh(int reason) {
    onRefresh();
  }
  
  @Override
  protected void onBusinessError(com.selvolio.mobile.network.shares.msg.Message m) {
    if (progressLayout != null) {
      progressLayout.hideProgress();
    }
  }
  
  @Override
  public boolean handleMessage(android.os.Message msg) {
    // The progress is hidden before delegating because BaseTradeFragment.handleMessage consumes
    // MT_BIZ_ERROR and returns true.
    if (msg.what == MT_BIZ_ERROR) {
      if (progressLayout != null) {
        progressLayout.hideProgress();
      }
    }
    if (super.handleMessage(msg)) {
      return true;
    }
    if (msg.what == getMessageType()) {
      if (progressLayout != null) {
        progressLayout.hideProgress();
      }
      // A timed-out reply has no data, so the progress is hidden but the list keeps its previous
      // content.
      if (!TimeoutMessage.class.isInstance(msg.obj)) {
        setAdapterData(packet.getData());
      }
      return true;
    }
    return false;
  }
  
  @Override
  public boolean onDataRecv(com.selvolio.mobile.network.shares.msg.Message m) {
    if (super.onDataRecv(m)) {
      return true;
    }
    // The reply is forwarded as a handler message so the list is updated in handleMessage rather
    // than here. This point is reached for response timeouts too, because the base class returns
    // false for them.
    if (packet != null && packet.getPacketId() == m.getPacketId()) {
      android.os.Message msg = new android.os.Message();
      msg.what = getMessageType();
      msg.obj = m;
      sendMessage(msg);
      return true;
    }
    return false;
  }
  
  @Override
  public IStyledText process(
      IndexedValue indexedValue, View convertedView, int viewId, int position) {
    if (indexedValue == null) {
      return null;
    }
    // The row root gets the whole IndexedValue as its tag. Each TextView cell carries an Integer
    // column index from BaseListItemViewBuilder, and a missing or non-integer tag leaves the cell
    // untouched. Every path returns null, so no styled text is handed back.
    if (convertedView != null && convertedView.getId() == R.id.universal_list_item) {
      convertedView.setTag(indexedValue);
      return null;
    } else if (TextView.class.isInstance(convertedView)) {
      if (convertedView.getTag() == null) {
        return null;
      }
      int tagIndex = -1;
      try {
        tagIndex = (Integer) convertedView.getTag();
      } catch (Exception e) {}
      if (tagIndex != -1) {
        Object object = indexedValue.getValueByIndex(tagIndex);
        if (object == null) {
          return null;
        }
        TextView converted = TextView.class.cast(convertedView);
        // The cell shows the value's toString at 12.5dip, and afterProcess may then restyle it.
        converted.setText(object.toString());
        converted.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
        afterProcess(indexedValue, converted);
      }
    }
    return null;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
  
  @Override
  public void onClick(View v) {
    // The refresh button reloads and is not passed on to the base click handling.
    if (v.getId() == R.id.btn_refresh) {
      onRefresh();
      return;
    }
    super.onClick(v);
  }
  
}
