package corestandin;

import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;
import com.sap.mobile.platform.core.openui.HttpHeader;

import org.json.JSONArray;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's transmit. It runs on the core
 * thread against the stand-in, reporting each step to the view; each module takes a moment to
 * receive. The connection authenticates through the credential manager as the device's
 * authentication type asks (basic: HTTP challenge, a refusal asks the user for the password; saml:
 * SAML exchange). The transmit of a login starts once its screen shows and leads to the module
 * menu when it ends; a reduced (background) transmit starts once shown, then notifies and closes.
 */
final class TransmitController extends ModelControllerInterop<TransmitView> implements TransmitModelController, NativeModel {

	private enum State { READY, RUNNING, DONE }

	private static final long RECEIVE_MS = 60;

	private final Core _core;
	private final boolean _afterLogin, _reduced;
	private volatile State _state = State.READY;
	private volatile boolean _cancel, _connected;
	private String _config;

	TransmitController(Core core, boolean afterLogin) {
		this(core, afterLogin, false);
	}

	TransmitController(Core core, boolean afterLogin, boolean reduced) {
		_core = core;
		_afterLogin = afterLogin;
		_reduced = reduced;
		_config = configKeyAtPosition(0);
	}

	@Override
	public void createUI() {
		if (_reduced)
			ClientUIManagerInterop.getInstance().createReducedTransmitUI(this);
		else
			ClientUIManagerInterop.getInstance().createFullTransmitUI(this);
	}

	/** Starts once the screen has fully come up (the UI counts as visible only at the end of its resume). */
	@Override
	public void visible() {
		if ((_afterLogin || _reduced) && _state == State.READY)
			_core.onUI(this::startTransmit);
	}

	@Override
	public void startTransmit() {
		if (_state == State.RUNNING)
			return;
		if (!_core.connected) { // the device is offline: the core refuses with its message (a background transmit closes)
			_core.core(() -> {
				_core.message("transmit.failed", "transmit.noConnection");
				if (_reduced)
					_core.show(null, getView());
			});
			return;
		}
		_state = State.RUNNING;
		_cancel = false;
		getView().notifyTransmitStateChange();
		_core.core(this::run);
	}

	private void run() {
		JSONArray modules = _core.modules();
		report("Connecting to " + _core.server() + " (" + configValue(_config) + ")");
		boolean connected = _connected = connect();
		int received = 0;
		if (connected) {
			report("Logged in as " + _core.stored(Core.KEY_USER));
			for (; received < modules.length() && !_cancel; received++) {
				report("Receiving " + modules.optJSONObject(received).optString("name"));
				sleep(RECEIVE_MS);
			}
		}
		String result = !connected ? _core.text("auth.refused") : _cancel ? "Transmit cancelled after " + received + " of "
				+ modules.length() + " modules" : "Transmit complete: " + received + " modules";
		report(result);
		_state = State.DONE;
		getView().notifyTransmitStateChange();
		if (_afterLogin && connected && !_cancel)
			_core.showModuleMenu(getView());
		if (_reduced) {
			_core.onUI(() -> Core.ui().doNotificationExternals(_core.notification(_core.application().optString("name"), result)));
			_core.show(null, getView());
		}
	}

	/** Connects with the credential manager; false when the server refuses the user. */
	private boolean connect() {
		AgentryAndroidCredentialManager manager = _core.credentials();
		try {
			manager.beginConnection(new URL(_core.server()));
		}
		catch (java.net.MalformedURLException e) {
			return false;
		}
		int step = _core.credentialSteps.size();
		manager.retrieveClientCertificate();
		answer(step);
		report(manager.getKeyManagers() == null ? "No client certificate" : "Client certificate sent");
		String type = authenticationType();
		step = _core.credentialSteps.size();
		if ("basic".equalsIgnoreCase(type)) {
			String expected = "Basic " + Base64.getEncoder().encodeToString((_core.stored(Core.KEY_USER) + ":" + _core.password)
					.getBytes(StandardCharsets.UTF_8));
			manager.handleHttpAuthenticationChallenge(new HttpHeader[] {new HttpHeader("WWW-Authenticate", "Basic realm=\"Agentry\"")});
			if (!answer(step).equals("httpAuthentication:" + expected) && !passwordPrompted())
				return false;
		}
		else if ("saml".equalsIgnoreCase(type)) {
			manager.handleSamlExchange();
			if (!answer(step).equals("saml:true"))
				return false;
		}
		manager.connectionEstablished();
		return true;
	}

	/** The OS manager's authentication type, which the engine reads whatever its access. */
	static String authenticationType() {
		try {
			java.lang.reflect.Method m = ClientOSManagerInterop.class.getDeclaredMethod("brandedAuthenticationType");
			m.setAccessible(true);
			return String.valueOf(m.invoke(Core.os()));
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The credential manager's answer to the core's request from the step on; the SAML login answers from the UI thread. */
	private String answer(int step) {
		long end = System.currentTimeMillis() + Device.TIMEOUT_MS;
		while (_core.credentialSteps.size() <= step && System.currentTimeMillis() < end)
			sleep(10);
		return _core.credentialSteps.size() > step ? _core.credentialSteps.get(_core.credentialSteps.size() - 1) : "";
	}

	/** The server refused the credentials: the core asks the user for the password. */
	private boolean passwordPrompted() {
		return Core.ui().displayInputPrompt(_core.text("auth.title"), _core.text("auth.prompt"), _core.text("ok"),
				_core.text("cancel")) == ScreenResult.UI_OK && _core.password.equals(Core.ui().getPromptInput());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void report(String status) {
		_core.log(status);
		getView().updateTransmitStatus(status);
	}

	@Override
	public void cancelTransmit() {
		_cancel = true;
	}

	/** The user closes the transmit's result: after a login, OK goes on to the module menu, Cancel logs out. */
	@Override
	public void complete(ScreenResult result) {
		_cancel = true;
		if (_afterLogin && result == ScreenResult.UI_OK && _connected)
			_core.showModuleMenu(null);
		else if (_afterLogin)
			_core.logout(null);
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
