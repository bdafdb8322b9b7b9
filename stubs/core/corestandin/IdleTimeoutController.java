package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;
import com.pelrolio.agentry.core.mvc.InputInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's idle-timeout lock. The right
 * password unlocks it; exit logs the user out.
 */
final class IdleTimeoutController extends InputInterop<IdleTimeoutView> implements IdleTimeoutModelController, NativeModel {

	private final Core _core;
	private String _password = "";

	IdleTimeoutController(Core core) {
		_core = core;
	}

	@Override
	public void createUI() {
		ClientUIManagerInterop.getInstance().createIdleTimeoutUI(this);
	}

	@Override
	public boolean input() {
		if (!_password.equals(_core.password)) {
			_core.message("idle.title", "idle.wrong");
			return false;
		}
		_core.show(null, getView());
		return true;
	}

	@Override
	public void setPassword(String password) {
		_password = password;
	}

	@Override
	public void onExitPressed() {
		_core.logout(getView());
	}

	@Override
	public String getPasswordLabelText() {
		return _core.text("login.password");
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
	public String getExitButtonText() {
		return _core.text("exit");
	}

	@Override
	public AgentryImage getLoginImage() {
		return null;
	}
}
