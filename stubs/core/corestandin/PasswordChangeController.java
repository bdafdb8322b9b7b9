package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.InputInterop;
import com.pelrolio.agentry.core.mvc.PasswordChangeModelController;
import com.pelrolio.agentry.core.mvc.View;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's password change. processInput
 * takes the new password when the old one is right and the new one is given twice and differs;
 * otherwise the core says why. The module menu sends it to the server when it shows again.
 */
final class PasswordChangeController extends InputInterop<View> implements PasswordChangeModelController, NativeModel {

	private final Core _core;
	private String _old = "", _new = "", _confirm = "";

	PasswordChangeController(Core core) {
		_core = core;
	}

	@Override
	public void createUI() {
		ClientUIManagerInterop.getInstance().createPasswordChangeUI(this);
	}

	@Override
	public boolean input() {
		String refusal = !_old.equals(_core.password) ? "password.wrongOld" : _new.isEmpty() ? "password.empty"
				: !_new.equals(_confirm) ? "password.mismatch" : _new.equals(_old) ? "password.same" : null;
		if (refusal != null) {
			_core.message("password.failed", refusal);
			return false;
		}
		_core.password = _new;
		_core.passwordToSend = true;
		return true;
	}

	@Override
	public void complete(ScreenResult result) {
		_core.show(null, getView());
	}

	@Override
	public void oldPassword(String oldPassword) {
		_old = oldPassword;
	}

	@Override
	public void newPassword(String newPassword) {
		_new = newPassword;
	}

	@Override
	public void confirmNewPassword(String confirmNewPassword) {
		_confirm = confirmNewPassword;
	}

	@Override
	public String getUserID() {
		return _core.stored(Core.KEY_USER);
	}

	@Override
	public String getPasswordChangeScreenTitle() {
		return _core.text("password.title");
	}

	@Override
	public String getCancelButtonText() {
		return _core.text("cancel");
	}

	@Override
	public String getDoneButtonText() {
		return _core.text("password.done");
	}

	@Override
	public String getServerTransmissionRequiredNote() {
		return _core.text("password.note");
	}

	@Override
	public String getOldPasswordPlaceholderText() {
		return _core.text("password.old");
	}

	@Override
	public String getNewPasswordPlaceholderText() {
		return _core.text("password.new");
	}

	@Override
	public String getNewPasswordConfirmPlaceholderText() {
		return _core.text("password.confirm");
	}
}
