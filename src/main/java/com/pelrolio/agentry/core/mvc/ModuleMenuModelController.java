package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Model of the module menu: the modules with their names and images, and the menu commands
 * (about box, password change, language, online/offline, log out).
 */
public interface ModuleMenuModelController extends ModelController {

	public String getCaption();

	public AgentryImage getModuleMenuImage();

	public int getModuleCount();

	public String getModuleName(int position);

	public AgentryImage moduleImage(int position);

	public void displayModule(int position);

	public String aboutButtonText();

	public void displayAboutBox();

	public boolean canChangePassword();

	public String changePasswordButtonText();

	public void displayPasswordChangeDialog();

	public boolean isUserSelectableLanguagesAvailable();

	public String[] userSelectableLanguages();

	public String getUserSelectedLanguage();

	public void setUserSelectedLanguage(String language);

	public String changeLanguageText();

	public String languageAlertText();

	public String languageOkButtonText();

	public String languageCancelButtonText();

	public String onlineOfflineCmdText();

	public boolean currentlyOffline();

	public void workOffline(boolean offline);

	public String logOutButtonText();

	public void clientLogOut();

}
