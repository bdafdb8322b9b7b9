package com.sap.mobile.platform.client.openui.models;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ButtonType;
import com.sap.mobile.platform.core.openui.ProcessInputReturn;

/**
 * The button widget as a ButtonDisplayAdapter sees it.
 */
public interface ButtonDisplayModel {

	public ButtonType getButtonType();

	public String getButtonText();

	public AgentryImage getButtonImage();

	public boolean isButtonSelected();

	public boolean hasAction();

	/**
	 * Runs the button's input, as a press does.
	 */
	public ProcessInputReturn processInput();

}
