package com.sap.mobile.platform.core.openui;

/**
 * Whether a list action can run: enabled, or nothing to do.
 */
public enum ActionEnableType {
	ActionEnable,
	ActionNoOperation
}
