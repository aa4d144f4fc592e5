/*
 * Builds a grid of seven rows of TextViews: row 0 holds the weekday names starting with Sunday,
 * and rows 1 to 6 give the 42 day cells in cells. showCalendar fills those cells for one month and
 * is the only reader of marks and dayBgColors, so addMarks and setCalendarDayBgColor write into
 * the maps and then redraw the shown month. lastMonth and nextMonth roll the year over and tell
 * the listener, but showCalendar itself never does.
 */
package com.lanvedor.going.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedor.going.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month grid of day cells, starting at the current month. Marks and day backgrounds are kept
 * by date ("yyyy-MM-dd"), so they stay with their day when the user pages through the months.
 */
public class SignCalendar extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows of seven fit any month: a 31-day month starting on a Saturday ends in cell 36.
	 */
	private TextView[] cells = new TextView[42];
	private Map<String, Integer> marks = new HashMap<String, Integer>();
	private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private OnCalendarDateChangedListener mListener;
	private int calendarYear;
	/** 1 to 12 */
	private int calendarMonth;

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < 7; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(0, 12, 0, 12);
				line.addView(cell, new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
				if (row == 0) {
					cell.setText(WEEK[col]);
				} else {
					// Row 0 holds the weekday labels, so day cells are indexed from row 1, and row
					// 1 col 0 is cells[0].
					cells[(row - 1) * 7 + col] = cell;
				}
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public void setOnCalendarDateChangedListener(
			OnCalendarDateChangedListener listener) {
		mListener = listener;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// first is the number of cells before day 1, from 0 for Sunday to 6 for Saturday. For
		// December 2026, day 1 is a Tuesday, so first is 2 and cells[2] shows "1".
		int first = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int day = i - first + 1;
			if (day < 1 || day > days) {
				cells[i].setText("");
				// Blank cells drop their background too, because a cell may still carry one from
				// the month shown before.
				cells[i].setBackgroundResource(0);
				continue;
			}
			String date = String.format("%04d-%02d-%02d", year, month, day);
			// A background set by setCalendarDayBgColor wins over a mark on the same day. With
			// neither, bg is null and the cell gets no background.
			Integer bg = dayBgColors.containsKey(date) ? dayBgColors.get(date)
					: marks.get(date);
			cells[i].setText(String.valueOf(day));
			cells[i].setBackgroundResource(bg == null ? 0 : bg);
		}
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			changeMonth(calendarYear - 1, 12);
		} else {
			changeMonth(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			changeMonth(calendarYear + 1, 1);
		} else {
			changeMonth(calendarYear, calendarMonth + 1);
		}
	}

	private void changeMonth(int year, int month) {
		showCalendar(year, month);
		if (mListener != null) {
			mListener.onCalendarDateChanged(year, month);
		}
	}

	/**
	 * Marks each "yyyy-MM-dd" date with the drawable given, or with calendar_bg_tag when it is 0.
	 */
	public void addMarks(List<String> dates, int drawable) {
		for (String date : dates) {
			marks.put(date, drawable == 0 ? R.drawable.calendar_bg_tag
					: drawable);
		}
		showCalendar(calendarYear, calendarMonth);
	}

	public void setCalendarDayBgColor(String date, int drawable) {
		// A later call for the same date replaces the earlier drawable. The date must be in
		// "yyyy-MM-dd" form to match the keys that showCalendar builds.
		dayBgColors.put(date, drawable);
		showCalendar(calendarYear, calendarMonth);
	}

	public void setCalendarDayBgColor(Date date, int drawable) {
		setCalendarDayBgColor(new SimpleDateFormat("yyyy-MM-dd").format(date),
				drawable);
	}
}
