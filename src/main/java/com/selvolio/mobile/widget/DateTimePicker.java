/*
 * A popup anchored to the bottom of the screen that lets the user pick a date, and also an hour
 * and minute when either initial time value is non-blank. Static lists of zero-padded strings feed
 * the wheels. Each wheel's listener writes its pick into a selected field, and the year and month
 * listeners also swap the day wheel to the list for that month. Tapping OK passes the five
 * selected strings to the OnResultListener. All values are text such as "02" or "09", so callers
 * must compare them as padded strings.
 */
package com.selvolio.mobile.widget;

import android.view.Gravity;
import android.view.View;

import com.selvolio.mobile.R;
import com.selvolio.mobile.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DateTimePicker extends CommonPopupWindow {

	/**
	 * 2月份
	 */
	private static final String LEAP_MONTH = "02";
	/**
	 * 年
	 */
	private static final List<String> YEAR_LIST;
	/**
	 * 月
	 */
	private static final List<String> MONTH_LIST;
	/**
	 * 日
	 */
	private static final List<String> DAY_LIST_31;
	/**
	 * These lists are built from one 1..31 list that shrinks in the static block, so each is a
	 * prefix of the longer ones and refreshDayList can tell them apart by size alone.
	 */
	private static final List<String> DAY_LIST_30;
	private static final List<String> DAY_LIST_29;
	private static final List<String> DAY_LIST_28;
	/**
	 * 时
	 */
	private static final List<String> HOUR_LIST;
	/**
	 * 分
	 */
	private static final List<String> MINUTE_LIST;

	/**
	 * These hold the current picks and are reported unchanged on OK. Hour and minute keep the
	 * blank values passed in when only the date wheels are shown.
	 */
	private String selectedYear;
	private String selectedMonth;
	private String selectedDay;
	private String selectedHour;
	private String selectedMinute;

	static {
		// The year range is anchored at the year the class loads. Loaded in year Y, the list runs
		// from Y-80 to Y+2, which is 83 entries. For a year outside that range, indexOf returns -1
		// when the wheel is set.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);

		// (year - 80) ~ (year + 2)
		List<String> yearList = new ArrayList<String>(82);
		for (int i = year - 80, last = year + 2; i <= last; i++) {
			yearList.add(String.valueOf(i));
		}
		YEAR_LIST = Collections.unmodifiableList(yearList);

		// 1~12
		List<String> monthList = new ArrayList<String>(12);
		for (int i = 1; i <= 12; i++) {
			// Single digits get a leading zero so entries match the two-character strings the
			// constructor and getMonth produce; for example, 3 becomes "03".
			if (i < 10) {
				monthList.add("0" + i);
			} else {
				monthList.add(String.valueOf(i));
			}
		}
		MONTH_LIST = Collections.unmodifiableList(monthList);

		// 1~31
		List<String> dayList = new ArrayList<String>(31);
		for (int i = 1; i <= 31; i++) {
			if (i < 10) {
				dayList.add("0" + i);
			} else {
				dayList.add(String.valueOf(i));
			}
		}
		// Each stage is copied because dayList keeps shrinking. Removing the last element three
		// times gives the 30-, 29- and 28-day lists in turn.
		DAY_LIST_31 = Collections.unmodifiableList(new ArrayList<String>(dayList));
		// 1~30
		dayList.remove(dayList.size() - 1);
		DAY_LIST_30 = Collections.unmodifiableList(new ArrayList<String>(dayList));
		// 1~29
		dayList.remove(dayList.size() - 1);
		DAY_LIST_29 = Collections.unmodifiableList(new ArrayList<String>(dayList));
		// 1~28
		dayList.remove(dayList.size() - 1);
		DAY_LIST_28 = Collections.unmodifiableList(new ArrayList<String>(dayList));

		// 0:00 - 23:00
		List<String> hourList = new ArrayList<String>(24);
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hourList.add("0" + i);
			} else {
				hourList.add(String.valueOf(i));
			}
		}
		HOUR_LIST = Collections.unmodifiableList(hourList);

		// 0 - 59
		List<String> minuteList = new ArrayList<String>(60);
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minuteList.add("0" + i);
			} else {
				minuteList.add(String.valueOf(i));
			}
		}
		MINUTE_LIST = Collections.unmodifiableList(minuteList);
	}

	/**
	 * These are assigned once in the constructor. wheelHour and wheelMinute are null when the
	 * date-only layout is used.
	 */
	private final WheelPicker<String> wheelYear;
	private final WheelPicker<String> wheelMonth;
	private final WheelPicker<String> wheelDay;
	private final WheelPicker<String> wheelHour;
	private final WheelPicker<String> wheelMinute;

	/**
	 * 当前日期
	 */
	public DateTimePicker(View attachedView) {
		this(attachedView, null, null, null);
	}

	public DateTimePicker(View attachedView, String year, String month, String day) {
		this(attachedView, year, month, day, null, null);
	}

	/**
	 * A blank hour and a blank minute select the date-only layout. Otherwise both time wheels are
	 * shown, and a blank or unmatched value defaults to "00". Null date parts default to today. A
	 * one-digit month or day gets a leading zero, so "3" becomes "03"; the year is not normalized.
	 */
	public DateTimePicker(View attachedView, String year, String month, String day, String hour, String minute) {
		super(attachedView, R.layout.popwin_layout_align_parent_bottom, CommonUtils.isBlank(hour) && CommonUtils.isBlank(minute) ? R.layout.popwin_date_picker
				: R.layout.popwin_date_time_picker);

		if (year == null) {
			year = getYear();
		}
		if (month == null) {
			month = getMonth();
		} else if (month.length() == 1) {
			month = "0" + month;
		}
		if (day == null) {
			day = getDay();
		} else if (day.length() == 1) {
			day = "0" + day;
		}

		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		selectedHour = hour;
		selectedMinute = minute;

		// region 日 Wheel
		{
			// The day list depends on the initial year and month. For example, a non-leap year
			// with "02" gives 28 entries, so an initial day of "30" has indexOf -1.
			wheelDay = (WheelPicker<String>) findViewById(R.id.date_picker_day);
			List<String> dayList = getDayList(year, month);
			wheelDay.setData(dayList);
			wheelDay.setSelectedItemPosition(dayList.indexOf(day), false);
			wheelDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<String>() {

				@Override
				public void onItemSelected(WheelPicker<String> wheelPicker, String data, int position) {
					selectedDay = data;
				}
			});
		}
		// endregion

		// region 月 Wheel
		{
			wheelMonth = (WheelPicker<String>) findViewById(R.id.date_picker_month);
			List<String> monthList = MONTH_LIST;
			wheelMonth.setData(monthList);
			wheelMonth.setSelectedItemPosition(monthList.indexOf(month), false);
			wheelMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<String>() {

				@Override
				public void onItemSelected(WheelPicker<String> wheelPicker, String data, int position) {
					selectedMonth = data;
					// A month change can shorten or lengthen the day range. The current day is
					// passed along so refreshDayList can keep it or clamp it.
					refreshDayList(selectedYear, selectedMonth, selectedDay);
				}
			});
		}
		// endregion

		// region 年 Wheel
		{
			wheelYear = (WheelPicker<String>) findViewById(R.id.date_picker_year);
			List<String> yearList = YEAR_LIST;
			wheelYear.setData(yearList);
			wheelYear.setSelectedItemPosition(yearList.indexOf(year), false);
			wheelYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<String>() {

				@Override
				public void onItemSelected(WheelPicker<String> wheelPicker, String data, int position) {
					selectedYear = data;
					// The year only matters for "02": moving between a leap and a non-leap year
					// switches the day list between 29 and 28 entries.
					refreshDayList(selectedYear, selectedMonth, selectedDay);
				}
			});
		}
		// endregion

		// region 时/分 Wheel
		if (getContentResId() == R.layout.popwin_date_time_picker) {
			// region 时 Wheel
			{
				// -1 means there is no valid hour. Blank input, or text not in HOUR_LIST such as
				// the unpadded "7" or "24", falls back to "00" at position 0.
				int selectedHourPosition = -1;
				if (!CommonUtils.isBlank(selectedHour)) {
					selectedHourPosition = HOUR_LIST.indexOf(selectedHour);
				}
				if (selectedHourPosition == -1) {
					selectedHour = "00";
					selectedHourPosition = 0;
				}
				wheelHour = (WheelPicker<String>) findViewById(R.id.date_picker_hour);
				wheelHour.setData(HOUR_LIST);
				wheelHour.setSelectedItemPosition(selectedHourPosition, false);
				wheelHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<String>() {

					@Override
					public void onItemSelected(WheelPicker<String> wheelPicker, String data, int position) {
						selectedHour = data;
					}
				});
			}
			// endregion

			// region 分 Wheel
			{
				// Minutes use the same fallback: a blank value, or one not found in MINUTE_LIST
				// such as "5" or "60", becomes "00" at position 0.
				int selectedMinutePosition = -1;
				if (!CommonUtils.isBlank(selectedMinute)) {
					selectedMinutePosition = MINUTE_LIST.indexOf(selectedMinute);
				}
				if (selectedMinutePosition == -1) {
					selectedMinute = "00";
					selectedMinutePosition = 0;
				}
				wheelMinute = (WheelPicker<String>) findViewById(R.id.date_picker_minute);
				wheelMinute.setData(MINUTE_LIST);
				wheelMinute.setSelectedItemPosition(selectedMinutePosition, false);
				wheelMinute.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener<String>() {

					@Override
					public void onItemSelected(WheelPicker<String> wheelPicker, String data, int position) {
						selectedMinute = data;
					}
				});
			}
			// endregion
		} else {
			wheelHour = null;
			wheelMinute = null;
		}
		// endregion

		findViewById(R.id.btn_ok).setOnClickListener(this);
		setCancelButton(R.id.btn_ok);
	}

	/**
	 * 得到系统日期的年(当前年)
	 */
	private static String getYear() {
		return String.valueOf(Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR));
	}

	/**
	 * 得到系统日期的月(当前月)
	 */
	private static String getMonth() {
		// Calendar.MONTH is zero-based, so one is added; January's 0 becomes "01".
		int month = Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1;
		if (month < 10) {
			return "0" + month;
		}
		return String.valueOf(month);
	}

	/**
	 * 得到系统日期的日(当前日)
	 */
	private static String getDay() {
		int date = Calendar.getInstance(Locale.CHINA).get(Calendar.DATE);
		if (date < 10) {
			return "0" + date;
		}
		return String.valueOf(date);
	}

	/**
	 * 得到系统日期的时(当前时) 24小时制
	 */
	public static String getHour() {
		// HOUR_OF_DAY gives the 24-hour value 0..23, which matches the "00".."23" entries of
		// HOUR_LIST.
		int hour = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			return "0" + hour;
		}
		return String.valueOf(hour);
	}

	/**
	 * 得到系统日期的分(当前分)
	 */
	public static String getMinute() {
		int minute = Calendar.getInstance(Locale.CHINA).get(Calendar.MINUTE);
		if (minute < 10) {
			return "0" + minute;
		}
		return String.valueOf(minute);
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	private OnResultListener onResultListener;

	public interface OnResultListener {
		void onResult(String year, String month, String day, String hour, String minute);
	}

	@Override
	public void onClick(View view) {
		// Only the OK button reports a result; the super call runs for every click.
		if (view.getId() == R.id.btn_ok) {
			if (onResultListener != null) {
				onResultListener.onResult(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
			}
		}
		super.onClick(view);
	}

	/**
	 * 刷新天
	 */
	private void refreshDayList(String year, String month, String day) {
		List<String> dayList = getDayList(year, month);
		// Because the day lists are prefixes of one another, equal sizes mean the same list and
		// nothing needs to change. For example, moving from "01" to "03" keeps 31 days.
		if (dayList.size() == wheelDay.getData().size()) {
			return;
		}
		// If the current day doesn't exist in the new month, it is clamped to the last day. For
		// example, day "31" with the month switched to "04" gives position 29 and day "30". The
		// wheel is only repositioned when the index differs.
		int position = dayList.indexOf(day);
		if (position == -1) {
			position = dayList.size() - 1;
			selectedDay = dayList.get(position);
		}
		wheelDay.setData(dayList);
		if (position != wheelDay.getSelectedItemPosition()) {
			wheelDay.setSelectedItemPosition(position, false);
		}
	}

	private boolean isLeapYear(String year) {
		int y = Integer.valueOf(year);
		// This is the Gregorian rule: century years must divide by 400, so 2000 is a leap year and
		// 1900 is not; other years must divide by 4. Integer.valueOf throws NumberFormatException
		// on a non-numeric year.
		return y % 100 == 0 ? y % 400 == 0 : y % 4 == 0;
	}

	private List<String> getDayList(String year, String month) {
		if (LEAP_MONTH.equals(month)) {
			if (isLeapYear(year)) {
				return DAY_LIST_29;
			} else {
				return DAY_LIST_28;
			}
		} else {
			// The month is parsed as a number, so "04" and "4" both give 30 days, and any month
			// not listed gets 31.
			int m = Integer.valueOf(month);
			if (m == 2 || m == 4 || m == 6 || m == 9 || m == 11) {
				return DAY_LIST_30;
			} else {
				return DAY_LIST_31;
			}
		}
	}

	@Override
	public void show() {
		// The popup always opens anchored to the bottom gravity.
		show(Gravity.BOTTOM);
	}

}
