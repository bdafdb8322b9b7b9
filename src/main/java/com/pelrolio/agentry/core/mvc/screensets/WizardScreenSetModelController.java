package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Model controller of a wizard: the captions and enabled states of its back, next, finish and
 * cancel buttons, and what each click does.
 */
public interface WizardScreenSetModelController extends ScreenSetModelController {

	public String getBackButtonCaption();

	public boolean getBackButtonEnabled();

	public String getNextButtonCaption();

	public boolean getNextButtonEnabled();

	public String getFinishButtonCaption();

	public boolean getFinishButtonEnabled();

	public String getCancelButtonCaption();

	public boolean getCancelButtonEnabled();

	public void handleBackButtonClick();

	/**
	 * @return false when the wizard stays on the current screen.
	 */
	public boolean handleNextButtonClick();

	/**
	 * @return false when the wizard does not finish.
	 */
	public boolean handleFinishButtonClick();

	public void handleCancelButtonClick();

	public boolean isCurrentActionCancelable();

}
