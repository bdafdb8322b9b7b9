/*
 * Declares what a time edit widget needs from its model controller: the button captions, the hour,
 * minute and second captions, the current time as a GregorianCalendar, the special value's text,
 * and handlers for a picked time or the special value.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.GregorianCalendar;

/**
 * Model controller of a time widget, edited in a time picker.
 */
public interface TimeEditWidgetModelController extends WidgetModelController {

	public String timeButtonText();

	public String doneButtonText();

	public String cancelButtonText();

	public String timeHourText();

	public String timeMinuteText();

	public String timeSecondText();

	public GregorianCalendar getTime();

	public String getSpecialValue();

	public ProcessInputReturn processInput(GregorianCalendar value);

	public ProcessInputReturn processInputSpecialValue();

}
