package com.pelrolio.agentry.core;

/**
 * How the selected element of an image grid is shown: not at all, raised, or in a colour.
 */
public enum HighlightType {
	HT_None,
	HT_3D,
	HT_Color
}
