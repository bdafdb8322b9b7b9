package com.sap.maf.uicontrols.calendar.monthview;

/**
 * Told when the arrows of the month navigation bar are clicked.
 */
interface IMAFCalendarMonthViewNavigationBarListener {

	void onNextMonth();

	void onPrevMonth();
}
