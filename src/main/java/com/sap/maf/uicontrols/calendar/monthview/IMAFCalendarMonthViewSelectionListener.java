package com.sap.maf.uicontrols.calendar.monthview;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

import java.util.Date;
import java.util.List;

/**
 * Told about the selections made in the month view.
 */
public interface IMAFCalendarMonthViewSelectionListener {

	void onDaySelected(MAFCalendarMonthView view, Date day);

	/** @param week the week row of the month, 1 for the first */
	void onWeekSelected(MAFCalendarMonthView view, Date weekStart, Date weekEnd, int week);

	void onDaySelectedLongClick(MAFCalendarMonthView view, Date day);

	/** An appointment listed in a day tile (tablet mode) was clicked. */
	void onListItemSelected(IMAFAppointment appointment);

	/** The "more" label of a day tile (tablet mode) was clicked; gets all the day's appointments. */
	void onMoreItemsLabelSelected(List<IMAFAppointment> appointments);
}
