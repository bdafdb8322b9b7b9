package com.pelrolio.agentry.core;

import com.sap.mobile.platform.core.openui.AgentryLocation;

/**
 * The device's GPS as the core uses it.
 */
public interface GPSDeviceInterface {

	/**
	 * The latest fix, or null when there is none yet.
	 */
	public AgentryLocation getLocation();

	public void close();

}
