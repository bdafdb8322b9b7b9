package com.pelrolio.agentry.core.mvc.screensets;

/**
 * Where a button of a detail screen is shown.
 */
public enum AgentryButtonType {
	Action_Button,
	Toolbar_Button,
	Application_Menu
}
