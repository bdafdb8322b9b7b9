/*
 * Immutable RGB colour: the three components are stored exactly as passed, with no range check or
 * clamping, and the getters return them unchanged.
 */
package com.sap.mobile.platform.core.openui;

/**
 * An RGB colour, each component 0..255.
 */
public class MaskColor {

	private final int _red;
	private final int _green;
	private final int _blue;

	public MaskColor(int red, int green, int blue) {
		_red = red;
		_green = green;
		_blue = blue;
	}

	public int getRed() {
		return _red;
	}

	public int getGreen() {
		return _green;
	}

	public int getBlue() {
		return _blue;
	}
}
