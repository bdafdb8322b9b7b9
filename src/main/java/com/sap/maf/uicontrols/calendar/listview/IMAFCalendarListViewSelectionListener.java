package com.sap.maf.uicontrols.calendar.listview;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

/**
 * Told when an appointment row of the list view is clicked or long pressed.
 */
public interface IMAFCalendarListViewSelectionListener {

	void onAppointmentSelected(IMAFAppointment appointment);

	void onAppointmentLongPressed(IMAFAppointment appointment);
}
