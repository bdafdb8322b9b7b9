package com.sap.maf.uicontrols.calendar.listview;

import java.util.Date;

/**
 * Told when a day header asks to hide or show the appointments of its day.
 */
public interface IMAFCalendarListHeaderItemListener {

	void onHideDay(Date day);

	void onUnhideDay(Date day);
}
