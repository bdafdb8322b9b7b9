/*
 * Declares what the about box can read and do through its controller: display texts, image,
 * version strings, client reset, database export, debug access and the end-to-end trace level.
 * AboutBoxInterop implements each member by forwarding to native code.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;

public interface AboutBoxModelController extends InputModelController {

	/**
	 * ClientReset_COUNT sits last, so its ordinal, 6, equals the number of constants declared
	 * before it.
	 */
	public enum ClientResetType {
		ClientResetNoReset,
		ClientResetEverything,
		ClientResetUserData,
		ClientExitDemo,
		ClientResetDemo,
		ClientLockoutResetEverything,
		ClientReset_COUNT
	};

	public String getAppName();

	public String getAppPublishedVersion();

	public String getAgentryVersion();

	public String getCopyrightText();

	public AgentryImage getAboutBoxImage();

	/**
	 * AboutBoxInterop returns 0 here when its native object is invalid.
	 */
	int getAllowedResetTypes();

	public boolean resetClient(ClientResetType clientResetType);

	public boolean exportClientDatabase();

	public boolean deleteClientRestoreDatabase();

	public boolean getAllowsExportClientDatabase();

	boolean getAllowsDebugging();

	public boolean displayDebugBox();

	String getAboutBoxTitle();

	String getClearUserDataText();

	String getClientResetCommandText();

	String getClientResetDemoCommandText();

	String getDebugButtonText();

	String getExportClientDatabaseText();

	AgentryE2ETraceLevel getUserE2ETracingLevel();

	String getE2ETracingLevelLabelText();

	void setUserE2ETracingLevel(AgentryE2ETraceLevel level);

	String getUserE2ETracingLevelText(AgentryE2ETraceLevel level);
}
