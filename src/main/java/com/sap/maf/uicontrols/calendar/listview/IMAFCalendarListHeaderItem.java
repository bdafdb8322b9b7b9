package com.sap.maf.uicontrols.calendar.listview;

/**
 * A day header row of the list view, which can hide the appointments of its day.
 */
public interface IMAFCalendarListHeaderItem {

	boolean isHidden();

	void setHidden(boolean isHidden);

	void setListener(IMAFCalendarListHeaderItemListener listener);
}
