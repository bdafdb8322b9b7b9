package com.sap.mobile.platform.core.openui;

/**
 * How an image is sized to its area.
 */
public enum ImagePresentation {
	ImagePresentation_FullSize,
	ImagePresentation_StretchToFit,
	ImagePresentation_LockAspectRatio,
	ImagePresentation_CropToFit
}
