package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.UserNameCase;
import com.pelrolio.agentry.core.mvc.InputInterop;
import com.pelrolio.agentry.core.mvc.LoginModelController;
import com.pelrolio.agentry.core.mvc.LoginView;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's login model controller. Its texts
 * come from the application definition; processInput checks the user against the stored one.
 */
final class LoginController extends InputInterop<LoginView> implements LoginModelController, NativeModel {

	private final Core _core;
	private String _userID = "", _password = "";

	LoginController(Core core) {
		_core = core;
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
		return _core.text("login.caption");
	}

	@Override
	public String getUserIDLabelText() {
		return _core.text("login.user");
	}

	@Override
	public String getPasswordLabelText() {
		return _core.text("login.password");
	}

	@Override
	public String getUserIDHintText() {
		return _core.text("login.userHint");
	}

	@Override
	public String getPasswordHintText() {
		return _core.text("login.passwordHint");
	}

	@Override
	public String getOkButtonText() {
		return _core.text("ok");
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
