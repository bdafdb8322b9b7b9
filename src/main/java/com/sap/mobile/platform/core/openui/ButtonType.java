package com.sap.mobile.platform.core.openui;

/**
 * The style of a button widget.
 */
public enum ButtonType {
	ButtonStylePush,
	ButtonStyleRadio,
	ButtonStyleCheckbox
}
