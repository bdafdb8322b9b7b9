package com.pelrolio.agentry.core;

/**
 * The image sources an image capture widget offers.
 */
public enum ImageCaptureType {
	allowNeither,
	allowFileBrowser,
	allowCamera,
	allowBoth
}
