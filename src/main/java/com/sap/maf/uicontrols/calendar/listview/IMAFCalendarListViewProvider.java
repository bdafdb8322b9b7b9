package com.sap.maf.uicontrols.calendar.listview;

import com.sap.maf.uicontrols.calendar.model.IMAFAppointment;

import java.util.Date;

/**
 * Creates the rows of the calendar list view; null asks for the default row.
 */
public interface IMAFCalendarListViewProvider {

	MAFCalendarListCellView getCellItem(IMAFAppointment appointment);

	MAFCalendarListHeaderView getHeaderItem(Date day);
}
