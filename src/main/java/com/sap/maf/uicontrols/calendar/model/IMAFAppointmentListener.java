package com.sap.maf.uicontrols.calendar.model;

import java.util.Date;

/**
 * Receives the appointment changes made in the day and week views; the owner of the data applies
 * them.
 */
public interface IMAFAppointmentListener {

	/** A new appointment from start to end was asked for (long press on a free time). */
	void onCreateAppointment(Date start, Date end);

	/** Editing of the appointment was asked for. */
	void onEditAppointment(IMAFAppointment appointment);

	/** The appointment was moved or resized to the times of newAppointment. */
	void onEditAppointment(IMAFAppointment oldAppointment, IMAFAppointment newAppointment);

	void onDeleteAppointment(IMAFAppointment appointment);
}
