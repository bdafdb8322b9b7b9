package com.sap.mobile.platform.core.openui;

/**
 * The units a duration is shown and picked in.
 */
public enum DurationDisplayFormat {
	HourMinSec,
	HourMin,
	MinSec
}
