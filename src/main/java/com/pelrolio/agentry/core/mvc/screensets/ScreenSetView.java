package com.pelrolio.agentry.core.mvc.screensets;

import com.pelrolio.agentry.core.mvc.View;

/**
 * View of a screen set: the core adds its screens and activates one, reports validation results
 * to it and tells it when its screens are complete and which of them are enabled.
 */
public interface ScreenSetView extends View {

	public void displayValidationFailure(String shortMessage, String longMessage, String technicalText);

	/**
	 * @return true when the user accepts the warning.
	 */
	public boolean displayValidationWarning(String title, String okMessage, String okCaption, String cancelCaption);

	public void addScreen(DetailScreenModelController screenMC);

	/**
	 * Shows the screen the core makes the active one.
	 */
	public void activateScreen(DetailScreenModelController screenMC);

	public void screenCreationComplete();

	/**
	 * Refreshes what the screen set shows of its model controller, such as its caption and buttons.
	 */
	public void updateScreenSetUI();

	public void setButtonPressesEnabled(boolean buttonPressesEnabled);

	public void setScreenEnabledStates(long screenEnabledStates);

}
