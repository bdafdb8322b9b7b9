/*
 * Declares what a date widget's picker needs from its model: button captions, the current date, a
 * special value, and the calls that submit input.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

import java.util.GregorianCalendar;

/**
 * Model controller of a date widget, edited in a date picker.
 */
public interface DateEditWidgetModelController extends WidgetModelController {

	public String dateButtonText();

	public String doneButtonText();

	public String cancelButtonText();

	public GregorianCalendar getDate();

	public String getSpecialValue();

	public ProcessInputReturn processInput(GregorianCalendar value);

	/**
	 * This is the input counterpart of getSpecialValue and takes no argument, unlike
	 * processInput(GregorianCalendar).
	 */
	public ProcessInputReturn processInputSpecialValue();

}
