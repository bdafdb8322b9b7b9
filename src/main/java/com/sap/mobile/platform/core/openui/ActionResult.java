package com.sap.mobile.platform.core.openui;

/**
 * How an action ran.
 */
public enum ActionResult {
	Action_Complete,
	Action_Pending,
	Action_Cancel,
	Action_BackUp,
	Action_Error
}
