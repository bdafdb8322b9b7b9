package com.pelrolio.agentry.core;

/**
 * Entry points of the native core. initializeCore is given the platform's manager classes and
 * creates the three managers from them; startCore runs the client; exitCore stops it.
 */
public final class AgentryCore {

	private AgentryCore() {
	}

	public static native void initializeCore(Class<? extends ClientOSManagerInterop> osManagerClass,
			Class<? extends ClientAppManagerInterop> appManagerClass,
			Class<? extends ClientUIManagerInterop> uiManagerClass, String locale, String databasePath,
			String demoDatabasePath, String recoveryDatabasePath, String recoveryDemoDatabasePath);

	public static native void startCore();

	public static native void exitCore();

}
