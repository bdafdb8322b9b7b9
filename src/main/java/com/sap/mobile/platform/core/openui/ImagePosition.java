package com.sap.mobile.platform.core.openui;

/**
 * Where an image sits in its area.
 */
public enum ImagePosition {
	ImagePosition_UpperLeft,
	ImagePosition_UpperMiddle,
	ImagePosition_UpperRight,
	ImagePosition_MiddleLeft,
	ImagePosition_Center,
	ImagePosition_MiddleRight,
	ImagePosition_LowerLeft,
	ImagePosition_LowerMiddle,
	ImagePosition_LowerRight
}
