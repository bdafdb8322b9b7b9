package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of a widget that takes a location from the GPS.
 */
public interface LocationEditWidgetModelController extends WidgetModelController {

	public String getSpecialValue();

	/**
	 * @return The accuracy a fix must reach, in metres; 0 when any fix is accepted.
	 */
	public double getDilution();

	public ProcessInputReturn processInput(AgentryLocation location);

}
