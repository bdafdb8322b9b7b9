package com.pelrolio.agentry.core.mvc.screensets.widgets;

import java.util.GregorianCalendar;

/**
 * Model controller of a calendar widget: the records of a list shown by date, with a highlighted range of
 * days.
 */
public interface CalendarWidgetModelController extends ListWidgetModelController {

	public String gotoTodayButtonText();

	public GregorianCalendar getHighlightedRangeStart();

	public GregorianCalendar getHighlightedRangeEnd();

	public void setHighlightedTimeAndDateRange(GregorianCalendar start, GregorianCalendar end);

	public GregorianCalendar getStartDateForRow(int row);

	public GregorianCalendar getEndDateForRow(int row);

}
