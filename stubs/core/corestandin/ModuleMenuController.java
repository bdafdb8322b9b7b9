/*
 * Keeps its state in fields of the shared Core: the chosen module, language and offline flag are
 * written straight there, and a password change leaves passwordToSend set, which visible() clears
 * before starting one background transmit, so the new password goes out once. Module names and
 * languages come from the definition's JSON, every image is null, and a language choice also saves
 * the login texts through LoginController.
 */
package corestandin;

import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.ModuleMenuModelController;
import com.pelrolio.agentry.core.mvc.ModuleMenuView;
import com.sap.mobile.platform.core.openui.AgentryImage;

import org.json.JSONArray;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's module menu over the modules of the
 * application definition, with its commands (about box, password change, language, online or
 * offline, log out).
 */
final class ModuleMenuController extends ModelControllerInterop<ModuleMenuView> implements ModuleMenuModelController, NativeModel {

	private final Core _core;

	ModuleMenuController(Core core) {
		_core = core;
	}

	@Override
	public void createUI() {
		ClientUIManagerInterop.getInstance().createModuleMenuUI(this);
	}

	/** Back in front after a password change, the menu sends the new password in a reduced (background) transmit. */
	@Override
	public void visible() {
		if (_core.passwordToSend) {
			_core.passwordToSend = false;
			_core.show(_core.bind(new TransmitController(_core, false, true)), null);
		}
	}

	@Override
	public int getModuleCount() {
		return _core.modules().length();
	}

	@Override
	public String getModuleName(int position) {
		return _core.modules().optJSONObject(position).optString("name");
	}

	/** The module picked; its screen set opens from here. */
	@Override
	public void displayModule(int position) {
		_core.selectedModule = position;
		_core.openModule(position);
	}

	@Override
	public String getCaption() {
		return _core.application().optString("name") + " - " + _core.text("menu.caption");
	}

	@Override
	public AgentryImage getModuleMenuImage() {
		return null;
	}

	@Override
	public AgentryImage moduleImage(int position) {
		return null;
	}

	@Override
	public String aboutButtonText() {
		return _core.text("about");
	}

	@Override
	public void displayAboutBox() {
		_core.showAboutBox();
	}

	@Override
	public boolean canChangePassword() {
		return true;
	}

	@Override
	public String changePasswordButtonText() {
		return _core.text("menu.changePassword");
	}

	@Override
	public void displayPasswordChangeDialog() {
		_core.show(_core.bind(new PasswordChangeController(_core)), null);
	}

	@Override
	public boolean isUserSelectableLanguagesAvailable() {
		return userSelectableLanguages().length > 1;
	}

	@Override
	public String[] userSelectableLanguages() {
		JSONArray languages = _core.definition.optJSONArray("languages");
		String[] names = new String[languages.length()];
		for (int i = 0; i < names.length; i++)
			names[i] = languages.optString(i);
		return names;
	}

	@Override
	public String getUserSelectedLanguage() {
		return _core.language;
	}

	@Override
	public void setUserSelectedLanguage(String language) {
		_core.language = language;
		LoginController.saveTexts(_core, language);
	}

	@Override
	public String changeLanguageText() {
		return _core.text("menu.language");
	}

	@Override
	public String languageAlertText() {
		return _core.text("menu.languageAlert");
	}

	@Override
	public String languageOkButtonText() {
		return _core.text("ok");
	}

	@Override
	public String languageCancelButtonText() {
		return _core.text("cancel");
	}

	@Override
	public String onlineOfflineCmdText() {
		return _core.text(_core.offline ? "menu.goOnline" : "menu.goOffline");
	}

	@Override
	public boolean currentlyOffline() {
		return _core.offline;
	}

	@Override
	public void workOffline(boolean offline) {
		_core.offline = offline;
	}

	@Override
	public String logOutButtonText() {
		return _core.text("menu.logout");
	}

	/** The core asks first; the user's OK logs out. */
	@Override
	public void clientLogOut() {
		_core.core(() -> {
			ClientAppManagerInterop app = ClientAppManagerInterop.getInstance();
			if (Core.ui().displayMessageDialog(_core.application().optString("name"), app.getLogoutPromptMessage(), 2,
					app.getLogoutButtonText(), app.getCancelButtonText(), 0, true) == ScreenResult.UI_OK)
				_core.logout(getView());
		});
	}
}
