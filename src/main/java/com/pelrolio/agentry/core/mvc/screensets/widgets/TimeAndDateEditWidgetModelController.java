package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.GregorianCalendar;

/**
 * Model controller of a date and time widget, edited in a date and time picker.
 */
public interface TimeAndDateEditWidgetModelController extends WidgetModelController {

	public String dateButtonText();

	public String timeButtonText();

	public String doneButtonText();

	public String cancelButtonText();

	public String timeHourText();

	public String timeMinuteText();

	public String timeSecondText();

	public GregorianCalendar getTimeAndDate();

	public String getSpecialValue();

	public ProcessInputReturn processInput(GregorianCalendar value);

	public ProcessInputReturn processInputSpecialValue();

}
