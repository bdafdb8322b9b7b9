package corestandin;

import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;

import org.json.JSONArray;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's transmit. It runs on the core
 * thread against the stand-in, reporting each step to the view; the transmit of a login starts
 * once its screen shows and leads to the module menu when it ends.
 */
final class TransmitController extends ModelControllerInterop<TransmitView> implements TransmitModelController, NativeModel {

	private enum State { READY, RUNNING, DONE }

	private final Core _core;
	private final boolean _afterLogin;
	private volatile State _state = State.READY;
	private volatile boolean _cancel;
	private String _config;

	TransmitController(Core core, boolean afterLogin) {
		_core = core;
		_afterLogin = afterLogin;
		_config = configKeyAtPosition(0);
	}

	@Override
	public void createUI() {
		ClientUIManagerInterop.getInstance().createFullTransmitUI(this);
	}

	@Override
	public void visible() {
		if (_afterLogin && _state == State.READY)
			startTransmit();
	}

	@Override
	public void startTransmit() {
		if (_state == State.RUNNING)
			return;
		_state = State.RUNNING;
		_cancel = false;
		getView().notifyTransmitStateChange();
		_core.core(this::run);
	}

	private void run() {
		JSONArray modules = _core.modules();
		_core.credentials();
		report("Connecting to " + _core.server() + " (" + configValue(_config) + ")");
		report("Logged in as " + _core.stored(Core.KEY_USER));
		int received = 0;
		for (; received < modules.length() && !_cancel; received++)
			report("Receiving " + modules.optJSONObject(received).optString("name"));
		report(_cancel ? "Transmit cancelled after " + received + " of " + modules.length() + " modules"
				: "Transmit complete: " + received + " modules");
		_state = State.DONE;
		getView().notifyTransmitStateChange();
		if (_afterLogin && !_cancel)
			_core.showModuleMenu(getView());
	}

	private void report(String status) {
		_core.log(status);
		getView().updateTransmitStatus(status);
	}

	@Override
	public void cancelTransmit() {
		_cancel = true;
	}

	@Override
	public void complete(ScreenResult result) {
		_cancel = true;
	}

	@Override
	public boolean canStartTransmit() {
		return _state != State.RUNNING;
	}

	@Override
	public boolean canCancelTransmit() {
		return _state == State.RUNNING;
	}

	@Override
	public boolean okButtonEnabled() {
		return _state == State.DONE;
	}

	@Override
	public boolean canShowOnlineOffline() {
		return true;
	}

	@Override
	public boolean canSelectOnlineOffline() {
		return _state != State.RUNNING;
	}

	@Override
	public boolean workOffline() {
		return _core.offline;
	}

	@Override
	public void workOffline(boolean offline) {
		_core.offline = offline;
	}

	@Override
	public int configCount() {
		return _core.definition.optJSONArray("transmitConfigs").length();
	}

	@Override
	public String configKeyAtPosition(int position) {
		return _core.definition.optJSONArray("transmitConfigs").optJSONArray(position).optString(0);
	}

	@Override
	public String configValueAtPosition(int position) {
		return _core.definition.optJSONArray("transmitConfigs").optJSONArray(position).optString(1);
	}

	private String configValue(String key) {
		for (int i = 0; i < configCount(); i++)
			if (configKeyAtPosition(i).equals(key))
				return configValueAtPosition(i);
		return key;
	}

	@Override
	public String transmitConfigToUse() {
		return _config;
	}

	@Override
	public void transmitConfigToUse(String key) {
		_config = key;
	}

	@Override
	public String pleaseSelectConfigText() {
		return _core.text("transmit.select");
	}

	@Override
	public int getStatusTextMaxLen() {
		return 4096;
	}

	@Override
	public String startButtonText() {
		return _core.text("transmit.start");
	}

	@Override
	public String stopButtonText() {
		return _core.text("transmit.stop");
	}

	@Override
	public String okButtonText() {
		return _core.text("ok");
	}

	@Override
	public String cancelButtonText() {
		return _core.text("cancel");
	}

	@Override
	public String onlineButtonText() {
		return _core.text("transmit.online");
	}

	@Override
	public String offlineButtonText() {
		return _core.text("transmit.offline");
	}
}
