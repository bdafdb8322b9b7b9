package com.sap.maf.uicontrols.calendar.dayview.interfaces;

import com.sap.maf.uicontrols.calendar.dayview.MAFAppointmentView;
import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

/**
 * Lets the application draw appointments of the day view itself.
 */
public interface IMAFCalendarDayViewProvider {

	/** @return the view for the appointment, or null for the default view */
	MAFAppointmentView getAppointmentClientView(IMAFAppointment appointment);
}
