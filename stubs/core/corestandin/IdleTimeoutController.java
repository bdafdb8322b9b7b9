package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.mvc.IdleTimeoutModelController;
import com.pelrolio.agentry.core.mvc.IdleTimeoutView;
import com.pelrolio.agentry.core.mvc.InputInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's idle-timeout lock. The right
 * password unlocks it; exit logs the user out, closing every open screen.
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

	/** Exit closes every open screen (the lock, the module menu, screen sets) and shows the login. */
	@Override
	public void onExitPressed() {
		_core.core(() -> {
			_core.closeScreens();
			_core.logout(null);
		});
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
