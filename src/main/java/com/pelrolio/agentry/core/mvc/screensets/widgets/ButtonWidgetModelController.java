package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * Model controller of a button widget.
 */
public interface ButtonWidgetModelController extends WidgetModelController {

	public ButtonType getButtonType();

	public String getButtonText();

	public AgentryImage getButtonImage();

	public boolean isReadOnly();

	public boolean isSelected();

	public boolean supportsAction();

	/**
	 * Reports a press of the button.
	 */
	public ProcessInputReturn processInput();

}
