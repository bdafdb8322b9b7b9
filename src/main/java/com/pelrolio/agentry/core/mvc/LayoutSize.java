/*
 * Holds a width and a height that cannot change after construction, such as the screen size
 * PlatformInformation carries.
 */
package com.pelrolio.agentry.core.mvc;

/**
 * A width and a height.
 */
public class LayoutSize {

	private final int _width;
	private final int _height;

	public LayoutSize(int width, int height) {
		_width = width;
		_height = height;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
