package com.pelrolio.agentry.core.mvc;

/**
 * Model of the server selection screen. The UI hands over the URL, then processInput validates
 * it; a rejected URL is reported with the validation error texts.
 */
public interface ServerSelectionModelController extends InputModelController {

	public String getDialogCaption();

	public String getURLLabel();

	public String getOKButtonText();

	public String getCancelButtonText();

	public String validationErrorCaption();

	public String validationErrorMessage();

	public void setURL(String url);

}
