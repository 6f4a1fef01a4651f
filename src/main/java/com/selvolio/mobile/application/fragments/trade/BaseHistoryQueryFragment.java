/*
 * Lets the user pick a query date range with two buttons, both shown as yyyy/MM/dd. It starts the
 * range from today back by getDateOffset() days. Clicking either button records its id in rangeId
 * and opens a DatePickerDialog filled with that end's date. onDateSet then writes the picked day
 * into the matching Date and button. onRefresh swaps the ends when from is later than to, before
 * any reload work.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.selvolio.mobile.R;
import com.selvolio.mobile.widget.RefreshableListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 历史查询基础Fragment
 *
 */
public abstract class BaseHistoryQueryFragment extends BaseTradeFragment
    implements RefreshableListView.OnRefreshListener, DatePickerDialog.OnDateSetListener {

  /**
   * Display format for the two buttons; ENTRUST_DATE_FORMAT gives the compact yyyyMMdd form used
   * when the dates go into a request.
   */
  public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
  public static final SimpleDateFormat ENTRUST_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
  
  protected Button rangeFrom = null;
  protected Button rangeTo = null;
  /**
   * Id of the button that opened the current picker; onDateSet uses it to decide which end to
   * change, and 0 means neither has been clicked.
   */
  protected int rangeId = 0;
  protected Date fromDate = null;
  protected Date toDate = null;
  private DatePickerDialog datePicker = null;
  
  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // The day is set to 1 before year and month so the Date cannot roll over. For example, if
    // fromDate holds the 31st and the picked month has 30 days, setMonth alone would move it into
    // the next month.
    if (rangeId == R.id.date_range_from) {
      fromDate.setDate(1);
      fromDate.setYear(year - 1900);
      fromDate.setMonth(monthOfYear);
      fromDate.setDate(dayOfMonth);
      rangeFrom.setText(DATE_FORMAT.format(fromDate));
    } else if (rangeId == R.id.date_range_to) {
      toDate.setDate(1);
      toDate.setYear(year - 1900);
      toDate.setMonth(monthOfYear);
      toDate.setDate(dayOfMonth);
      rangeTo.setText(DATE_FORMAT.format(toDate));
    }
    datePicker.dismiss();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    Calendar toCalendar = Calendar.getInstance();
    toDate = toCalendar.getTime();
    // Both names point to one Calendar. toDate is already a separate Date from getTime(), so
    // moving the calendar back only affects fromDate. With the default -7, fromDate is seven days
    // before today.
    Calendar fromCalendar = toCalendar; 
    if (getDateOffset() != 0) {
      fromCalendar.add(Calendar.DATE, getDateOffset());
    }
    fromDate = fromCalendar.getTime();
    
    rangeFrom = Button.class.cast(view.findViewById(R.id.date_range_from));
    rangeFrom.setInputType(InputType.TYPE_NULL);
    rangeFrom.setText(DATE_FORMAT.format(fromDate));
    rangeFrom.setOnClickListener(this);
    
    rangeTo = Button.class.cast(view.findViewById(R.id.date_range_to));
    rangeTo.setInputType(InputType.TYPE_NULL);
    rangeTo.setText(DATE_FORMAT.format(toDate));
    rangeTo.setOnClickListener(this);
  }
  
  @Override
  public void onRefresh(int reason) {
    // Reversed ends are swapped and both buttons are refreshed, so a range picked backwards is
    // still queried oldest-first.
    long tmpFrom = fromDate.getTime();
    long tmpTo = toDate.getTime();
    if (tmpFrom > tmpTo) {
      fromDate = new Date(tmpTo);
      toDate = new Date(tmpFrom);
      rangeFrom.setText(DATE_FORMAT.format(fromDate));
      rangeTo.setText(DATE_FORMAT.format(toDate));
    }
  }
  
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.date_range_from
        || view.getId() == R.id.date_range_to) {
      rangeId = view.getId();
      Date fillDate = fromDate;
      if (view.getId() == R.id.date_range_to) {
        fillDate = toDate;
      }
      // Date keeps the year minus 1900 and a 0-based month, and the dialog takes a full year and a
      // 0-based month, so only the year needs adjusting.
      datePicker = new DatePickerDialog(getActivity(), this,
          fillDate.getYear() + 1900,
          fillDate.getMonth(),
          fillDate.getDate());
      datePicker.show();
    }
    super.onClick(view);
  }
  
  /**
   * Default span in days added to today for the start date; subclasses may override it, and 0
   * makes both ends today.
   */
  protected int getDateOffset() {
    return -7;
  }
  
}
