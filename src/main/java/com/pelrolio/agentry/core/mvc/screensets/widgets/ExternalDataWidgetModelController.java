package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of a widget that selects a file as its value.
 */
public interface ExternalDataWidgetModelController extends WidgetModelController {

	public String browserButtonTitle();

	public boolean isReadOnly();

	public String valueAsStringForDisplay();

	public ProcessInputReturn processInput(String filePath);

}
