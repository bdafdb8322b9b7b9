package corestandin;

import com.pelrolio.agentry.core.ClientAppManagerInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers ClientAppManagerInterop's natives from
 * the application definition and the state the core keeps.
 */
@Implements(value = ClientAppManagerInterop.class, callNativeMethodsByDefault = true)
public class ShadowClientAppManagerInterop {

	private static Core core(long ref) {
		return Core.get().nativeObject(ref);
	}

	@Implementation
	protected boolean allowScreenShare(long cppObjectRef) {
		return core(cppObjectRef).application().optBoolean("allowScreenShare", true);
	}

	@Implementation
	protected int getIdleTimeoutValueSecs(long cppObjectRef) {
		return core(cppObjectRef).application().optInt("idleTimeoutSecs", 0);
	}

	@Implementation
	protected boolean isDevelopmentMode(long cppObjectRef) {
		return core(cppObjectRef).application().optBoolean("developmentMode", false);
	}

	/**
	 * A push notification: the server has news for a logged-in client, which fetches them in a
	 * reduced (background) transmit that notifies the user. Before a login nothing is done: the
	 * login's transmit fetches everything.
	 */
	@Implementation
	protected void handleRemoteNotification(long cppObjectRef) {
		Core core = core(cppObjectRef);
		if (core.loggedIn)
			core.show(core.bind(new TransmitController(core, false, true)), null);
	}

	@Implementation
	protected void shutDown(long cppObjectRef) {
		core(cppObjectRef).end();
	}

	@Implementation
	protected void sendConnectivityStatus(long cppObjectRef, boolean hasConnectivity) {
		core(cppObjectRef).connected = hasConnectivity;
	}

	@Implementation
	protected void processFcmToken(long cppObjectRef, String token) {
		core(cppObjectRef).fcmToken = token;
	}

	/** No transaction of the stand-in blocks the UI. */
	@Implementation
	protected boolean blockingTransactionActive(long cppObjectRef) {
		core(cppObjectRef);
		return false;
	}

	@Implementation
	protected String getLogoutPromptMessage(long cppObjectRef) {
		return core(cppObjectRef).text("logout.prompt");
	}

	@Implementation
	protected String getLogoutButtonText(long cppObjectRef) {
		return core(cppObjectRef).text("menu.logout");
	}

	@Implementation
	protected String getOKButtonText(long cppObjectRef) {
		return core(cppObjectRef).text("ok");
	}

	@Implementation
	protected String getCancelButtonText(long cppObjectRef) {
		return core(cppObjectRef).text("cancel");
	}

	@Implementation
	protected String getTimeZoneDialogTitle(long cppObjectRef) {
		return core(cppObjectRef).text("timeZone.title");
	}

	/** The definition's modules have no login action. */
	@Implementation
	protected void executeLoginModuleAction(long cppObjectRef) {
		core(cppObjectRef);
	}

	@Implementation
	protected boolean allowExecuteLoginModuleAction(long cppObjectRef) {
		return core(cppObjectRef).definition.has("loginAction");
	}

	@Implementation
	protected String getGenericErrorMessage(long cppObjectRef) {
		return core(cppObjectRef).text("error.generic");
	}
}
