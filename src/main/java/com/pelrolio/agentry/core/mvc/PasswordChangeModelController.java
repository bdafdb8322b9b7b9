package com.pelrolio.agentry.core.mvc;

/**
 * Model of the password change screen. The UI hands over the old, new and confirmed passwords,
 * then processInput checks them.
 */
public interface PasswordChangeModelController extends InputModelController {

	public String getPasswordChangeScreenTitle();

	public String getCancelButtonText();

	public String getDoneButtonText();

	public String getServerTransmissionRequiredNote();

	public String getUserID();

	public String getOldPasswordPlaceholderText();

	public String getNewPasswordPlaceholderText();

	public String getNewPasswordConfirmPlaceholderText();

	public void oldPassword(String oldPassword);

	public void newPassword(String newPassword);

	public void confirmNewPassword(String confirmNewPassword);

}
