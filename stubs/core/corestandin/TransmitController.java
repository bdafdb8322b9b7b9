package corestandin;

import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.TransmitModelController;
import com.pelrolio.agentry.core.mvc.TransmitView;
import com.sap.mobile.platform.core.openui.HttpHeader;

import corestandin.ShadowJavaClientTCPSocketInterop.Connection;

import org.json.JSONArray;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the native core (libAgentryCore.so): the core's transmit. It runs on the core
 * thread, reporting each step to the view: it connects to the server setting's server through the
 * app's socket (the OS manager's, TLS for https) on the connection picked, authenticates through
 * the credential manager as the device's authentication type asks, logs in and requests each
 * module, which takes a moment to receive. A socket error or a refusal ends it failed. The
 * transmit of a login starts once its screen shows and leads to the module menu when it ends; a
 * reduced (background) transmit starts once shown, then notifies and closes; any other (a screen
 * set's button) waits for Start.
 */
final class TransmitController extends ModelControllerInterop<TransmitView> implements TransmitModelController, NativeModel {

	private enum State { READY, RUNNING, DONE }

	private static final long RECEIVE_MS = 60;

	private final Core _core;
	private final boolean _afterLogin, _reduced;
	private volatile State _state = State.READY;
	private volatile boolean _cancel, _connected;
	/** Why the transmit failed (the socket's error, the server's refusal), or null. */
	private volatile String _failure;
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
		_failure = null;
		Connection server = null;
		try {
			server = open(new URL(_core.server()));
		}
		catch (java.net.MalformedURLException e) {
			_failure = e.getMessage();
		}
		boolean connected = _connected = server != null && connect(server);
		int received = 0;
		if (connected) {
			for (; received < modules.length() && !_cancel && _failure == null; received++) {
				String name = modules.optJSONObject(received).optString("name");
				report("Receiving " + name);
				String answer = server.request("MODULE\t" + name);
				if (answer == null || !answer.startsWith("{"))
					failed(server, answer);
				sleep(RECEIVE_MS);
			}
		}
		if (server != null)
			server.close();
		String result = _failure != null ? _failure : _cancel ? "Transmit cancelled after " + received + " of "
				+ modules.length() + " modules" : "Transmit complete: " + received + " modules";
		report(result);
		_state = State.DONE;
		getView().notifyTransmitStateChange();
		if (_afterLogin && connected && _failure == null && !_cancel)
			_core.showModuleMenu(getView());
		if (_reduced) {
			_core.onUI(() -> Core.ui().doNotificationExternals(_core.notification(_core.application().optString("name"), result)));
			_core.show(null, getView());
		}
	}

	/**
	 * Opens the connection to the server through the app's socket (TLS for https, with the client
	 * certificate the credential manager retrieves); null when the socket fails.
	 */
	private Connection open(URL url) {
		AgentryAndroidCredentialManager manager = _core.credentials();
		manager.beginConnection(url);
		int step = _core.credentialSteps.size();
		manager.retrieveClientCertificate();
		answer(step);
		report(manager.getKeyManagers() == null ? "No client certificate" : "Client certificate sent");
		try {
			Connection server = Connection.open(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort(),
					"https".equals(url.getProtocol()));
			return server.ready() ? server : failed(server, null);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The connection failed: the socket's error ends the transmit. */
	private Connection failed(Connection server, String answer) {
		_failure = "Connection failed: " + (server.error() != null ? server.error() : answer != null ? answer : "no answer");
		return null;
	}

	/**
	 * Authenticates as the device's authentication type asks (basic: HTTP challenge, a refusal asks
	 * the user for the password; saml: SAML exchange) and logs in to the server with the FCM token;
	 * a password changed since the last login goes with it. False when the server refuses.
	 */
	private boolean connect(Connection server) {
		AgentryAndroidCredentialManager manager = _core.credentials();
		String type = authenticationType(), user = _core.stored(Core.KEY_USER);
		String authorization = basic(user, _core.serverPassword);
		int step = _core.credentialSteps.size();
		if ("basic".equalsIgnoreCase(type)) {
			manager.handleHttpAuthenticationChallenge(new HttpHeader[] {new HttpHeader("WWW-Authenticate", "Basic realm=\"Agentry\"")});
			String answer = answer(step);
			if (answer.startsWith("httpAuthentication:Basic "))
				authorization = answer.substring(answer.indexOf(':') + 1);
			else {
				String password = passwordPrompted();
				if (password == null)
					return refused();
				authorization = basic(user, password);
			}
		}
		else if ("saml".equalsIgnoreCase(type)) {
			manager.handleSamlExchange();
			if (!answer(step).equals("saml:true"))
				return refused();
			authorization = "SAML";
		}
		String answer = server.request("LOGIN\t" + authorization + "\t" + _config + "\t"
				+ (_core.fcmToken != null ? _core.fcmToken : ClientAppManagerInterop.getInstance().getFcmToken()));
		if (answer == null) {
			failed(server, null);
			return false;
		}
		if (!answer.startsWith("OK "))
			return refused();
		report("Logged in as " + answer.substring(3));
		if (!_core.password.equals(_core.serverPassword) && "OK".equals(server.request("PASSWORD\t" + _core.password)))
			_core.serverPassword = _core.password;
		manager.connectionEstablished();
		return true;
	}

	private boolean refused() {
		_failure = _core.text("auth.refused");
		return false;
	}

	private static String basic(String user, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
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
		await(() -> _core.credentialSteps.size() > step);
		return _core.credentialSteps.size() > step ? _core.credentialSteps.get(_core.credentialSteps.size() - 1) : "";
	}

	/** The server refused the credentials: the core asks the user for the password (null: cancelled); the answer is read whatever the button, which ends the prompt. */
	private String passwordPrompted() {
		ScreenResult result = Core.ui().displayInputPrompt(_core.text("auth.title"), _core.text("auth.prompt"), _core.text("ok"),
				_core.text("cancel"));
		String password = Core.ui().getPromptInput();
		return result == ScreenResult.UI_OK ? password : null;
	}

	/** Waits (on the core thread, a bounded time) until the condition holds. */
	static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + Device.TIMEOUT_MS;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			sleep(10);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Shows the status line. Like a real transmit, whose next step waits on the network, the next
	 * step comes only once the app has shown this line (unless the core has ended meanwhile).
	 */
	private void report(String status) {
		_core.log(3, status);
		getView().updateTransmitStatus(status);
		AtomicBoolean shown = new AtomicBoolean();
		_core.onUI(() -> shown.set(true));
		await(() -> shown.get() || _core.ended());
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
