package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of a duration widget, edited in a picker or as a decimal number.
 */
public interface DurationEditWidgetModelController extends WidgetModelController {

	public String durationCaption();

	public String doneButtonText();

	public String cancelButtonText();

	public String timeHourText();

	public String timeMinuteText();

	public String timeSecondText();

	public DurationDisplayFormat getDurationDisplayFormat();

	/**
	 * @return The largest duration allowed, in seconds.
	 */
	public int getNumberMaxValue();

	/**
	 * @return The smallest duration allowed, in seconds.
	 */
	public int getNumberMinValue();

	public String getSpecialValue();

	/**
	 * @param seconds The duration in seconds.
	 */
	public ProcessInputReturn processInput(int seconds);

	public ProcessInputReturn processDecimalInput(double value);

	public ProcessInputReturn processInputSpecialValue();

}
