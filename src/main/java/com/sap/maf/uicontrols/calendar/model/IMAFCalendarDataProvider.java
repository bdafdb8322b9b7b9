package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;
import java.util.List;

/**
 * Source of the appointments shown by the calendar views.
 */
public interface IMAFCalendarDataProvider {

	/**
	 * @return the appointments that take place between start and end (both inclusive), by start
	 *         time
	 */
	List<IMAFAppointment> getAppointments(Date start, Date end);
}
