package com.pelrolio.agentry.core.mvc.screensets;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Base of a detail screen's button as the UI shows it: its caption, image, type and action come
 * from its model controller.
 */
public class AgentryButton {

	protected final AgentryButtonModelController _modelController;

	public AgentryButton(AgentryButtonModelController modelController) {
		_modelController = modelController;
	}

	public AgentryButtonType getButtonType() {
		return _modelController.getButtonType();
	}

	public String getCaption() {
		return _modelController.getCaption();
	}

	public AgentryImage getButtonImage() {
		return _modelController.getButtonImage();
	}

	public boolean isPopupMenu() {
		return _modelController.isPopupMenu();
	}

	public boolean isOnButtonMenu() {
		return _modelController.isOnButtonMenu();
	}

	public void executeButtonAction() {
		_modelController.executeButtonAction();
	}

}
