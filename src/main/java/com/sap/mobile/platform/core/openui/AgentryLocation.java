package com.sap.mobile.platform.core.openui;

/**
 * A location fix handed to the core: whether it is valid, latitude and longitude in degrees,
 * altitude in metres and accuracy in metres.
 */
public class AgentryLocation {

	private final boolean _valid;
	private final double _latitude;
	private final double _longitude;
	private final double _altitude;
	private final double _accuracy;

	public AgentryLocation(boolean valid, double latitude, double longitude, double altitude, double accuracy) {
		_valid = valid;
		_latitude = latitude;
		_longitude = longitude;
		_altitude = altitude;
		_accuracy = accuracy;
	}

	public boolean isValid() {
		return _valid;
	}

	public double getLatitude() {
		return _latitude;
	}

	public double getLongitude() {
		return _longitude;
	}

	public double getAltitude() {
		return _altitude;
	}

	public double getAccuracy() {
		return _accuracy;
	}
}
