package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.LocalizedStringTypes;
import com.pelrolio.agentry.core.UserNameCase;
import com.pelrolio.agentry.core.mvc.InputInterop;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;
import com.sap.mobile.platform.core.openui.AgentryImage;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's login model controller. Its texts
 * come from the application definition, where the device keeps none in the language the user
 * picked (localized strings, saved at a change of language); processInput checks the user against
 * the stored one.
 */
final class LoginController extends InputInterop<LoginView> implements LoginModelController, NativeModel {

	/** The login's texts that the device keeps, by their key in the definition. */
	private static final Map<LocalizedStringTypes, String> TEXTS = new EnumMap<>(LocalizedStringTypes.class);

	static {
		TEXTS.put(LocalizedStringTypes.LoginCaption, "login.caption");
		TEXTS.put(LocalizedStringTypes.LoginUserIDLabel, "login.user");
		TEXTS.put(LocalizedStringTypes.LoginPasswordLabel, "login.password");
		TEXTS.put(LocalizedStringTypes.LoginUserIDHint, "login.userHint");
		TEXTS.put(LocalizedStringTypes.LoginPasswordHint, "login.passwordHint");
		TEXTS.put(LocalizedStringTypes.LoginOkButton, "ok");
	}

	private final Core _core;
	private String _userID = "", _password = "";

	LoginController(Core core) {
		_core = core;
	}

	/** The language changed: the device keeps the login's texts in it, for the next start. */
	static void saveTexts(Core core, String language) {
		for (Map.Entry<LocalizedStringTypes, String> text : TEXTS.entrySet())
			Core.os().saveLocalizedString(text.getKey(), core.text(text.getValue(), language));
	}

	/** A text of the login: the one the device keeps, else the definition's. */
	private String text(LocalizedStringTypes type) {
		String kept = Core.os().getLocalizedString(type);
		return kept != null ? kept : _core.text(TEXTS.get(type));
	}

	@Override
	public void createUI() {
		ClientUIManagerInterop.getInstance().createLoginUI(this);
	}

	@Override
	public boolean input() {
		return _core.login(this, _userID, _password);
	}

	@Override
	public void setUserID(String userID) {
		_userID = userID == null ? "" : userID;
	}

	@Override
	public void setPassword(String password) {
		_password = password == null ? "" : password;
	}

	/** The user of the last good login. */
	@Override
	public String getDisplayedUserIDString() {
		return _core.stored(Core.KEY_USER);
	}

	@Override
	public UserNameCase getUserIDCase() {
		return UserNameCase.valueOf(_core.definition.optJSONObject("user").optString("case", "MIXED"));
	}

	@Override
	public boolean showAboutBox() {
		_core.showAboutBox();
		return true;
	}

	/** The stand-in has no demo database. */
	@Override
	public boolean isDemoMode() {
		return false;
	}

	/** The SAML logon shows when the device authenticates through SAML. */
	@Override
	public boolean samlButtonEnabled() {
		return "saml".equalsIgnoreCase(TransmitController.authenticationType());
	}

	@Override
	public void exitDemoMode() {
	}

	/** The SAML logon needs no password: the transmit's SAML exchange logs the user in. */
	@Override
	public void loginSAML() {
		_core.core(() -> _core.show(_core.bind(new TransmitController(_core, true)), getView()));
	}

	@Override
	public AgentryImage getLoginImage() {
		return null;
	}

	@Override
	public String getDialogCaptionStyle1() {
		return text(LocalizedStringTypes.LoginCaption);
	}

	@Override
	public String getUserIDLabelText() {
		return text(LocalizedStringTypes.LoginUserIDLabel);
	}

	@Override
	public String getPasswordLabelText() {
		return text(LocalizedStringTypes.LoginPasswordLabel);
	}

	@Override
	public String getUserIDHintText() {
		return text(LocalizedStringTypes.LoginUserIDHint);
	}

	@Override
	public String getPasswordHintText() {
		return text(LocalizedStringTypes.LoginPasswordHint);
	}

	@Override
	public String getOkButtonText() {
		return text(LocalizedStringTypes.LoginOkButton);
	}

	@Override
	public String getAboutButtonText() {
		return _core.text("about");
	}

	@Override
	public String getExitDemoButtonText() {
		return _core.text("login.exitDemo");
	}

	@Override
	public String getSamlButtonText() {
		return _core.text("login.saml");
	}

	@Override
	public String getGoogleServicesUpdateDialogTitle() {
		return _core.text("gps.title");
	}

	@Override
	public String getGoogleServicesUpdateDialogMessage() {
		return _core.text("gps.message");
	}

	@Override
	public String getGoogleServicesUpdateDialogCancelButtonText() {
		return _core.text("gps.cancel");
	}

	@Override
	public String getGoogleServicesUpdateDialogCheckboxText() {
		return _core.text("gps.checkbox");
	}
}
