package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;

/**
 * An appointment shown by the calendar views.
 */
public interface IMAFAppointment {

	String getTitle();

	String getLocation();

	Date getStartDate();

	Date getEndDate();

	IMAFCalendar getCalendar();
}
