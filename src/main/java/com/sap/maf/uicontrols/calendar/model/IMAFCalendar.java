package com.sap.maf.uicontrols.calendar.model;

/**
 * A calendar that appointments belong to; its colours mark its appointments.
 */
public interface IMAFCalendar {

	String getName();

	int getColor();

	int getBorderColor();
}
