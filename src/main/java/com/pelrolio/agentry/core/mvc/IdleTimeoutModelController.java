package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Model of the screen shown after the idle timeout: the user enters the password again, then
 * processInput checks it, or leaves through exit.
 */
public interface IdleTimeoutModelController extends InputModelController {

	public String getPasswordLabelText();

	public String getPasswordHintText();

	public String getOkButtonText();

	public String getExitButtonText();

	public AgentryImage getLoginImage();

	public void setPassword(String password);

	public void onExitPressed();

}
