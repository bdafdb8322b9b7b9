package com.sap.maf.uicontrols.calendar.monthview;

import android.view.View;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

import java.util.Date;
import java.util.List;

/**
 * Lets the application draw the appointment part of the month view's day tiles.
 */
public interface IMAFCalendarMonthViewProvider {

	/** @return the view shown under the day number, or null for the default markers */
	View getDayTileContent(Date day, List<IMAFAppointment> appointments);
}
