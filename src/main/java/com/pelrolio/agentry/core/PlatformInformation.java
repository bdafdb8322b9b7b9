package com.pelrolio.agentry.core;

import com.pelrolio.agentry.core.mvc.LayoutSize;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the platform tells the core about itself: a platform name, the screen size, and named
 * facts in the order they were added.
 */
public class PlatformInformation {

	private String _platformName;
	private LayoutSize _screenSize;
	private final Map<String, String> _otherInformation = new LinkedHashMap<String, String>();

	public String getPlatformName() {
		return _platformName;
	}

	public void setPlatformName(String platformName) {
		_platformName = platformName;
	}

	public LayoutSize getScreenSize() {
		return _screenSize;
	}

	public void setScreenSize(LayoutSize screenSize) {
		_screenSize = screenSize;
	}

	public Map<String, String> getOtherInformation() {
		return _otherInformation;
	}

	/**
	 * A name added again replaces its earlier value.
	 */
	public void addOtherInformation(String name, String value) {
		_otherInformation.put(name, value);
	}
}
