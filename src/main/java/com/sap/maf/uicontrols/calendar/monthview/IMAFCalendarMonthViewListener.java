package com.sap.maf.uicontrols.calendar.monthview;

import java.util.Date;

/**
 * Told when the month view changes its month and when an appointment is to be created on a day.
 */
public interface IMAFCalendarMonthViewListener {

	void onMonthChanged();

	void onAppointmentCreate(Date day);
}
