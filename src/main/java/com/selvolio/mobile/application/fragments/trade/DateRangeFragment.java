/*
 * Base for list screens that are queried over a date range. It holds the from and to dates and the
 * two buttons that show them. onViewCreated makes the range end today and start getDateOffset days
 * away, and onClick opens a date picker for either button. onDateSet writes the chosen day into
 * the matching date, and onRefresh puts the range in order before the base class refreshes.
 * Subclasses read fromDate and toDate when they build their request.
 */
package com.selvolio.mobile.application.fragments.trade;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.selvolio.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateRangeFragment extends BaseListFragment implements DatePickerDialog.OnDateSetListener {
	
	/**
	 * Shown on the buttons with slashes; ENTRUST_DATE_FORMAT gives eight digits with no separators
	 * for requests.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
	public static final SimpleDateFormat ENTRUST_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
	
	protected Button rangeFrom = null;
	protected Button rangeTo = null;
	
	/**
	 * Set by onClick to the id of the button that opened the picker, and read by onDateSet.
	 */
	protected int rangeId = 0;
	protected Date fromDate = null;
	protected Date toDate = null;
	private DatePickerDialog datePicker = null;

	@Override
	public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
		if(rangeId == R.id.date_range_from) {
			// The day is reset to 1 first so that year and month changes cannot roll over. For
			// example, day 31 moved into a 30-day month would otherwise land in the following
			// month.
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

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Calendar calendar = Calendar.getInstance();
		toDate = calendar.getTime();
		
		// With the default of -7, if today is the 15th the range starts on the 8th. An offset of 0
		// gives a one-day range.
		if(getDateOffset() != 0) {
			calendar.add(Calendar.DATE, getDateOffset());
		}
		
		fromDate = calendar.getTime();
		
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
	protected void onRefresh() {
		// Swap the range if it was entered in reverse order
		long fDate = fromDate.getTime();
		long tDate = toDate.getTime();
		// For example, a start on the 10th and an end on the 3rd become a start on the 3rd and an
		// end on the 10th, and both labels follow.
		if(fDate > tDate) {
			fromDate = new Date(tDate);
			toDate = new Date(fDate);
			rangeFrom.setText(DATE_FORMAT.format(fromDate));
			rangeTo.setText(DATE_FORMAT.format(toDate));
		}
		super.onRefresh();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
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
		super.onClick(view);
	}
	/**
	 * Number of days from today to the start of the default range; a negative value reaches back
	 * into the past.
	 */
	protected int getDateOffset() {
		return -7;
	}
	@Override
	protected int getFragmentLayoutResource() {
		return R.layout.fragment_date_range;
	}
	
}
