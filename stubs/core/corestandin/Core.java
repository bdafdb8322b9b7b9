package corestandin;

import android.app.Application;

import com.pelrolio.agentry.client.android.AgentryAndroidCredentialManager;
import com.pelrolio.agentry.client.android.AndroidJavaScriptEngine;
import com.pelrolio.agentry.client.android.JavaScriptResult;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ExternalNotification;
import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.mvc.AboutBoxInterop;
import com.pelrolio.agentry.core.mvc.DebugBoxInterop;
import com.pelrolio.agentry.core.mvc.ModelController;
import com.pelrolio.agentry.core.mvc.ModelControllerInterop;
import com.pelrolio.agentry.core.mvc.View;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.pelrolio.agentry.internal.AgentryManagedObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the native core (libAgentryCore.so): the engine's state and flow in plain Java. It
 * reads the application definition, creates the three managers, binds every Java object it hands
 * out to its native side (a reference into {@link #natives}), runs the client on a core thread of
 * its own and reaches the UI thread through ClientUIManagerInterop's work functions, as the engine
 * does.
 */
public final class Core {

	static final String DEFINITION = "stubs/core/corestandin/app-definition.json";
	static final String KEY_USER = "AgentryUserID", KEY_SERVER = "AgentryServerUrl";

	private static volatile Core _current;

	final JSONObject definition;
	private final ExecutorService _thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AgentryCore");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicLong _lastRef = new AtomicLong(0x5000); // unique over every core of the process
	private final Map<Long, Object> natives = new ConcurrentHashMap<>();
	private final Map<Long, AgentryManagedObject> javaSide = new ConcurrentHashMap<>();
	private final Map<Long, Runnable> _work = new ConcurrentHashMap<>();

	// values the user set, kept and read back
	String password;
	/** The password the server knows: a changed one goes with the next transmit's login. */
	volatile String serverPassword;
	/** The server of the run (the stand-in server, on the port it picked): the server setting until one is kept or a reset forgets it. */
	volatile String runServer;
	/** A changed password waits for the next transmit. */
	volatile boolean passwordToSend;
	boolean offline;
	String language;
	int selectedModule = -1;
	boolean connected = true;
	/** The push service's token that the app handed the core since the start; null: none. */
	volatile String fcmToken;
	/** From the module menu that a login's transmit opens until the logout. */
	volatile boolean loggedIn;
	AgentryE2ETraceLevel traceLevel = AgentryE2ETraceLevel.Off;
	/** The level of the core's log that Debug.xml sets (0: off; 1: the core's events; 2: also logins; 3: also the transmit's steps). */
	int debugLevel;
	final List<String> credentialSteps = new CopyOnWriteArrayList<>();
	/** The screen sets open, in the order opened (tile screen sets go with theirs). */
	final List<ScreenSetController> screenSets = new CopyOnWriteArrayList<>();
	final String recoveryDatabasePath;
	/** The app's JavaScript engine, which evaluates the definition's rules. */
	private AndroidJavaScriptEngine _javaScript;

	private Core(String recoveryDatabasePath) throws Exception {
		this.recoveryDatabasePath = recoveryDatabasePath;
		definition = new JSONObject(new String(Files.readAllBytes(Paths.get(DEFINITION)), StandardCharsets.UTF_8));
		password = serverPassword = definition.optJSONObject("user").optString("password");
		runServer = ServerStandIn.start().url();
		language = definition.optJSONArray("languages").optString(0);
	}

	public static Core get() {
		if (_current == null)
			throw new IllegalStateException("core not initialized");
		return _current;
	}

	/** AgentryCore.initializeCore: a second start in one process (sandbox) first ends the last core. */
	static synchronized void initialize(Class<?> os, Class<?> app, Class<?> ui, String recoveryDatabasePath)
			throws Exception {
		if (_current != null)
			_current.end();
		Core core = new Core(recoveryDatabasePath);
		_current = core;
		core.bind(construct(os, ClientOSManagerInterop.class), core);
		core.bind(construct(app, ClientAppManagerInterop.class), core);
		core.bind(construct(ui, ClientUIManagerInterop.class), core);
		core._javaScript = new AndroidJavaScriptEngine();
		core.bind(core._javaScript, core);
	}

	/** The engine creates each manager through its no-argument constructor, whatever its access. */
	private static AgentryManagedObject construct(Class<?> cls, Class<?> singleton) throws Exception {
		Field instance = singleton.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null); // the managers of an ended core are gone, as in a new process
		Constructor<?> c = cls.getDeclaredConstructor();
		c.setAccessible(true);
		return (AgentryManagedObject) c.newInstance();
	}

	/** AgentryCore.exitCore and a restart: every native object goes away, the core thread stops. */
	void end() {
		_thread.shutdownNow();
		for (AgentryManagedObject o : javaSide.values())
			setReference(o, 0);
		javaSide.clear();
		natives.clear();
		_work.clear();
		if (_current == this)
			_current = null;
	}

	// ---- native references

	long bind(AgentryManagedObject javaObject, Object nativeObject) {
		long ref = _lastRef.incrementAndGet();
		natives.put(ref, nativeObject);
		javaSide.put(ref, javaObject);
		setReference(javaObject, ref);
		return ref;
	}

	<T extends ModelControllerInterop<?>> T bind(T controller) {
		bind(controller, controller);
		return controller;
	}

	/** The native side of a reference; a reference the core no longer knows fails loudly. */
	@SuppressWarnings("unchecked")
	<T> T nativeObject(long ref) {
		Object o = natives.get(ref);
		if (o == null)
			throw new IllegalStateException("no native object " + ref);
		return (T) o;
	}

	/** The core drops a model controller once its UI is destroyed, and tells the UI. */
	void release(long ref) {
		natives.remove(ref);
		AgentryManagedObject o = javaSide.remove(ref);
		if (o == null)
			return;
		setReference(o, 0);
		if (o instanceof ModelController)
			ui().agentryModelControllerInvalidated((ModelController) o);
	}

	/** Drops the native side of an object the core is done with. */
	void release(AgentryManagedObject o) {
		for (Map.Entry<Long, AgentryManagedObject> e : javaSide.entrySet())
			if (e.getValue() == o)
				release(e.getKey());
	}

	private static void setReference(AgentryManagedObject o, long ref) {
		try {
			Field f = AgentryManagedObject.class.getDeclaredField("_nativeObjectReference");
			f.setAccessible(true);
			f.setLong(o, ref);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- threads

	/** Runs on the core thread. */
	void core(Runnable r) {
		_thread.execute(() -> {
			try {
				r.run();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
				throw e;
			}
		});
	}

	/** Posts a work function to the UI thread through ClientUIManagerInterop.queueWorkOnUIthread. */
	void onUI(Runnable r) {
		if (ended())
			return; // an ended core shows nothing
		long ref = _lastRef.incrementAndGet();
		_work.put(ref, r);
		try {
			Method queue = ClientUIManagerInterop.class.getDeclaredMethod("queueWorkOnUIthread", long.class, boolean.class);
			queue.setAccessible(true);
			queue.invoke(ui(), ref, false);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a later start has replaced this core, or it has ended. */
	boolean ended() {
		return _current != this;
	}

	/** CxxWorkFunction.invokeWorkFunction; work of an ended core is dropped. */
	static void invokeWork(long ref) {
		Core core = _current;
		Runnable r = core == null ? null : core._work.remove(ref);
		if (r != null)
			r.run();
	}

	/** Shows the next screen, then closes the one it replaces (if any). */
	void show(ModelControllerInterop<?> next, View closing) {
		onUI(() -> {
			if (next != null)
				next.createUI();
			if (closing != null)
				closing.destroyUI();
		});
	}

	static ClientUIManagerInterop ui() {
		return ClientUIManagerInterop.getInstance();
	}

	static ClientOSManagerInterop os() {
		return ClientOSManagerInterop.getInstance();
	}

	/** A message box of the core; blocks until the user answers it. */
	ScreenResult message(String titleKey, String messageKey) {
		return ui().displayMessageDialog(text(titleKey), text(messageKey), 1, text("ok"), "", 0, false);
	}

	// ---- data

	String text(String key) {
		return definition.optJSONObject("texts").optString(key, key);
	}

	/** A text in the language given: the definition's translation ("translations"), else its own text. */
	String text(String key, String language) {
		JSONObject translation = definition.optJSONObject("translations").optJSONObject(language);
		return translation != null && translation.has(key) ? translation.optString(key) : text(key);
	}

	/**
	 * A rule of the definition, evaluated through the app's JavaScript engine with the record's
	 * fields as variables (numbers where they read as one); the core's message when it fails.
	 */
	String evaluate(String rule, JSONObject record) {
		StringBuilder script = new StringBuilder();
		for (Iterator<String> fields = record == null ? null : record.keys(); fields != null && fields.hasNext(); ) {
			String field = fields.next(), value = record.optString(field);
			script.append("var ").append(field).append(" = ")
					.append(value.matches("-?\\d+(\\.\\d+)?") ? value : JSONObject.quote(value)).append(";\n");
		}
		JavaScriptResult result = _javaScript.evaluateJavaScript(script.append(rule).toString());
		return result.success ? result.stringValue : text("rule.failed");
	}

	/** The notification of the given text, with the sound that the definition gives ("notification"). */
	ExternalNotification notification(String title, String text) {
		JSONObject sound = definition.optJSONObject("notification");
		return new ExternalNotification(sound.optInt("tones", 1), sound.optInt("interval"), sound.optBoolean("sound"),
				sound.optBoolean("vibrate"), title, text);
	}

	JSONObject application() {
		return definition.optJSONObject("application");
	}

	/** The records of the given name ("records" of the definition), which the screens show and edit. */
	JSONArray records(String name) {
		return definition.optJSONObject("records").optJSONArray(name);
	}

	/** A cancelled transaction: the records go back to the state given (as JSON text). */
	void restoreRecords(String records) {
		try {
			definition.put("records", new JSONObject(records));
		}
		catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	JSONArray modules() {
		return definition.optJSONArray("modules");
	}

	String stored(String key) {
		byte[] value = os().retrieveValueFromKeystore(key);
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}

	void store(String key, String value) {
		os().storeValueToKeystore(key, value.getBytes(StandardCharsets.UTF_8));
	}

	/** The server the device keeps, else (none kept yet) the run's; empty when none is set. */
	String server() {
		byte[] server = os().retrieveValueFromKeystore(KEY_SERVER);
		return server == null ? runServer : new String(server, StandardCharsets.UTF_8);
	}

	// ---- debugging: Debug.xml in the app's external files (<debug level="N"/>, level 1 when not given) turns the core's Debug.log on

	private static File debugFile(String name) {
		Application app = RuntimeEnvironment.getApplication();
		return new File(app.getExternalFilesDir(null), name);
	}

	/** Reads the settings of Debug.xml; none, or a file that is not its XML, turns the log off. */
	boolean reloadDebugSettings() {
		try {
			String level = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(debugFile("Debug.xml"))
					.getDocumentElement().getAttribute("level");
			debugLevel = level.isEmpty() ? 1 : Integer.parseInt(level.trim());
		}
		catch (Exception e) {
			debugLevel = 0;
		}
		log(1, "Debug settings reloaded: level " + debugLevel);
		return debugLevel > 0;
	}

	boolean clearDebugLog() {
		File log = debugFile("Debug.log");
		return log.exists() && log.delete();
	}

	/** Logs the line when the settings' level reaches the line's. */
	void log(int level, String line) {
		if (level > debugLevel)
			return;
		try {
			Files.write(debugFile("Debug.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (IOException e) {
			debugLevel = 0;
		}
	}

	/** The credential manager of the connection to the server, made at the first transmit. */
	synchronized AgentryAndroidCredentialManager credentials() {
		AgentryAndroidCredentialManager manager = AgentryAndroidCredentialManager.getInstance();
		if (manager == null || !javaSide.containsValue(manager)) {
			manager = new AgentryAndroidCredentialManager();
			bind(manager, this);
		}
		return manager;
	}

	// ---- the client's flow

	/** AgentryCore.startCore: splash, then server selection when no server is set, else login. */
	void start() {
		core(() -> {
			onUI(() -> ui().displaySplashActivity());
			if (server().isEmpty())
				show(bind(new ServerSelectionController(this)), null);
			else
				show(bind(new LoginController(this)), null);
		});
	}

	/**
	 * The login check against the stored user; a refused login gets the core's message. A good one
	 * is kept (the user ID is displayed at the next login) and leads to transmit.
	 */
	boolean login(LoginController login, String user, String password) {
		JSONObject account = definition.optJSONObject("user");
		boolean upperOrLower = !"MIXED".equals(account.optString("case", "MIXED"));
		String refusal = user.isEmpty() || password.isEmpty() ? "login.empty"
				: !(upperOrLower ? user.equalsIgnoreCase(account.optString("id")) : user.equals(account.optString("id")))
						|| !password.equals(this.password) ? "login.wrong" : null;
		log(2, "Login of '" + user + "': " + (refusal == null ? "accepted" : refusal));
		if (refusal != null) {
			message("login.failed", refusal);
			return false;
		}
		store(KEY_USER, user);
		core(() -> show(bind(new TransmitController(this, true)), login.getView()));
		return true;
	}

	void showModuleMenu(View closing) {
		loggedIn = true;
		show(bind(new ModuleMenuController(this)), closing);
	}

	/** A module's screen set opens over the module menu. */
	void openModule(int position) {
		String screenSet = modules().optJSONObject(position).optString("screenSet");
		core(() -> show(bind(ScreenSetController.create(this, screenSet)), null));
	}

	void logout(View closing) {
		loggedIn = false;
		show(bind(new LoginController(this)), closing);
	}

	/** After a client reset the client starts over. */
	void restart() {
		closeScreens();
		start();
	}

	/** Every screen the core shows closes. */
	void closeScreens() {
		for (Object o : natives.values())
			if (o instanceof ModelControllerInterop && ((ModelControllerInterop<?>) o).getView() != null)
				show(null, ((ModelControllerInterop<?>) o).getView());
	}

	void showAboutBox() {
		AboutBoxInterop about = new AboutBoxInterop();
		bind(about, new Screen(about));
		show(about, null);
	}

	void showDebugBox() {
		DebugBoxInterop debug = new DebugBoxInterop();
		bind(debug, new Screen(debug));
		show(debug, null);
	}

	/** The native side of a screen whose interop class is the app's own (AboutBoxInterop, DebugBoxInterop): it closes when complete. */
	static final class Screen implements NativeModel {
		final ModelControllerInterop<?> controller;

		Screen(ModelControllerInterop<?> controller) {
			this.controller = controller;
		}

		@Override
		public void complete(ScreenResult result) {
			Core.get().show(null, controller.getView());
		}
	}
}
