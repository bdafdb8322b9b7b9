package com.pelrolio.agentry.core.mvc;

import com.pelrolio.agentry.core.UserNameCase;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Model of the login screen: its texts and image, the user ID case, demo mode and SAML. The UI
 * hands over the user ID and password, then calls processInput.
 */
public interface LoginModelController extends InputModelController {

	public String getDialogCaptionStyle1();

	public String getUserIDLabelText();

	public String getPasswordLabelText();

	public String getUserIDHintText();

	public String getPasswordHintText();

	public String getOkButtonText();

	public String getAboutButtonText();

	public String getExitDemoButtonText();

	public String getSamlButtonText();

	public AgentryImage getLoginImage();

	public String getDisplayedUserIDString();

	public UserNameCase getUserIDCase();

	public boolean isDemoMode();

	public boolean samlButtonEnabled();

	public String getGoogleServicesUpdateDialogTitle();

	public String getGoogleServicesUpdateDialogMessage();

	public String getGoogleServicesUpdateDialogCancelButtonText();

	public String getGoogleServicesUpdateDialogCheckboxText();

	public void setUserID(String userID);

	public void setPassword(String password);

	public void exitDemoMode();

	public void loginSAML();

	/**
	 * Reports whether the about box could be shown.
	 */
	public boolean showAboutBox();

}
