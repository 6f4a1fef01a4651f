/*
 * Builds one list row for CommonTableAdapter from the column short names of the current
 * ListResult. Columns are paired into cells the same way as the title row in BaseListFragment.
 * Each cell's TextViews are tagged with their column index, which BaseListFragment.process reads
 * to fill in the values. setListResult must be called before build, or build returns null.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvolio.mobile.R;
import com.selvolio.mobile.application.packet.trade.model.ListResult;
import com.selvolio.mobile.common.util.CommonUtils;
import com.selvolio.mobile.widget.CommonTableAdapter;

import java.util.List;

public class BaseListItemViewBuilder implements CommonTableAdapter.ViewBuilder {
  
  private ListResult listResult;
  
  @Override
  public View build(LayoutInflater inflater, ViewGroup parent) {
    // No result or no names yields no row view; zero names yields an empty row root.
    if (listResult == null) {
      return null;
    }
    List<String> names = listResult.getShortName();
    if (names == null) {
      return null;
    }
    
    int size = names.size();
    int lines = size / 2;
    int sizeMod = size % 2;
    if (sizeMod > 0) {
      lines += 1;
    }
    
    LinearLayout result = LinearLayout.class.cast(inflater.inflate(R.layout.list_item_universal, parent, false));
    
    for (int i = 0; i < lines; i++) {
      if (i < lines - 1 || (i == lines - 1 && sizeMod == 0)) {
        LinearLayout dual = LinearLayout.class.cast(inflater.inflate(R.layout.list_item_universal_double_cell, result, false));
        View left = dual.getChildAt(0);
        int tagIndex = i * 2;
        // Tags are boxed Integers, which process casts back to find the column.
        left.setTag(tagIndex);
        dual.getChildAt(1).setTag(tagIndex + 1);
        
        // The first cell is left-aligned with a 5dp left margin and the others right-aligned with
        // a 5dp right margin, as in the title row.
        if (i == 0) {
          dual.setGravity(Gravity.LEFT);
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dual.getLayoutParams();
          params.setMargins(CommonUtils.dip2px(5), 0, 0, 0);
          dual.setLayoutParams(params);
        } else {
          dual.setGravity(Gravity.RIGHT);
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dual.getLayoutParams(); 
          params.setMargins(0, 0, CommonUtils.dip2px(5), 0);
          dual.setLayoutParams(params);
        }
        result.addView(dual);
      } else {
        LinearLayout single = (LinearLayout) inflater.inflate(R.layout.list_item_universal_single_cell, result, false);
        single.getChildAt(0).setTag(i * 2);
        if (i == 0) {
          single.setGravity(Gravity.LEFT);
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) single.getLayoutParams();
          params.setMargins(CommonUtils.dip2px(5), 0, 0, 0);
          single.setLayoutParams(params);
        } else {
          single.setGravity(Gravity.RIGHT);
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) single.getLayoutParams(); 
          params.setMargins(0, 0, CommonUtils.dip2px(5), 0);
          single.setLayoutParams(params);
        }
        result.addView(single);
      }
    }
    
    return result;
  }
  
  public ListResult getListResult() {
    return listResult;
  }
  
  public void setListResult(ListResult listResult) {
    this.listResult = listResult;
  }
  
}
