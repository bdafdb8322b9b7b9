package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Model controller of a button of a detail screen.
 */
public interface AgentryButtonModelController {

	public AgentryButtonType getButtonType();

	public String getCaption();

	public AgentryImage getButtonImage();

	public boolean enabled();

	/**
	 * @return true when the button opens a menu of the buttons that follow it.
	 */
	public boolean isPopupMenu();

	/**
	 * @return true when the button is an entry of the menu of an earlier popup-menu button.
	 */
	public boolean isOnButtonMenu();

	public void executeButtonAction();

}
