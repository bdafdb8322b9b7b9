/*
 * Gives a check box widget its display format, read-only state and current value, and takes the
 * user's new value through processInput.
 */
package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of a check box widget.
 */
public interface BooleanEditWidgetModelController extends WidgetModelController {

	public String getDisplayFormat();

	public boolean isReadOnly();

	public boolean value();

	public ProcessInputReturn processInput(boolean value);

}
