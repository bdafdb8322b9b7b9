package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of an integer or decimal edit widget.
 */
public interface NumericEditBaseModelController extends WidgetModelController {

	public String getCaption();

	public boolean showNegateButton();

	public ProcessInputReturn processInput(String value);

	public ProcessInputReturn processInputBlank();

	public ProcessInputReturn processInputSpecialValue();

}
