/*
 * Routes AgentryCore's static natives to Core. Initialization passes on only the manager classes
 * and the recovery database path.
 */
package corestandin;

import com.pelrolio.agentry.core.AgentryCore;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.ClientOSManagerInterop;
import com.pelrolio.agentry.core.ClientUIManagerInterop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native core (libAgentryCore.so): answers AgentryCore's natives.
 */
@Implements(value = AgentryCore.class, callNativeMethodsByDefault = true)
public class ShadowAgentryCore {

	@Implementation
	protected static void initializeCore(Class<? extends ClientOSManagerInterop> osManagerClass,
			Class<? extends ClientAppManagerInterop> appManagerClass,
			Class<? extends ClientUIManagerInterop> uiManagerClass, String locale, String databasePath,
			String demoDatabasePath, String recoveryDatabasePath, String recoveryDemoDatabasePath) throws Exception {
		Core.initialize(osManagerClass, appManagerClass, uiManagerClass, recoveryDatabasePath);
	}

	@Implementation
	protected static void startCore() {
		Core.get().start();
	}

	@Implementation
	protected static void exitCore() {
		Core.get().end();
	}
}
