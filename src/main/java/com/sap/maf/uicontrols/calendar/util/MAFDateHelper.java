package com.sap.maf.uicontrols.calendar.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day boundaries and the date labels of the calendar views, in the default time zone and locale.
 */
public final class MAFDateHelper {

	private MAFDateHelper() {
	}

	/** @return the first millisecond of the date's day */
	public static Date getDayBoundaryFloor(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** @return the last millisecond of the date's day */
	public static Date getDayBoundaryCeil(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDayBoundaryFloor(date));
		c.add(Calendar.DATE, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c.getTime();
	}

	/**
	 * @return the date the given number of calendar days later (earlier when negative), at the
	 *         same time of day, also across a clock change
	 */
	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	/** @return the weekday name, e.g. "Monday" */
	public static String getListViewHeaderDayLabel(Date day, Context context) {
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(day);
	}

	/** @return the date in the locale's long style, e.g. "March 5, 2014" */
	public static String getListViewHeaderDateLabel(Date day, Context context) {
		return DateFormat.getDateInstance(DateFormat.LONG).format(day);
	}

	/** @return month name and year, e.g. "March 2014"; month is 0..11 */
	public static String getMonthViewMonthLabel(int year, int month, Context context) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(c.getTime());
	}

	/**
	 * @return the label of the given hour of the date's day, in the device's 12 or 24 hour
	 *         setting, e.g. "14:00" or "2 PM"
	 */
	public static String getShortHourLabel(Date day, int hour, Context context) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDayBoundaryFloor(day));
		c.set(Calendar.HOUR_OF_DAY, hour);
		String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h a";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
	}
}
