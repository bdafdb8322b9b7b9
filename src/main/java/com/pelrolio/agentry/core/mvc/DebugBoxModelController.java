/*
 * Contract for the debug box's controller: ten display strings and one image, plus two actions,
 * reloading debug settings and clearing the debug log, each reporting a boolean result.
 */
package com.pelrolio.agentry.core.mvc;

import com.sap.mobile.platform.core.openui.AgentryImage;

public interface DebugBoxModelController extends InputModelController {

	public String getDebugBoxTitle();
	public AgentryImage getDebugBoxImage();
	public String getImportDebugXMLButtonText();
	public String getExportDebugLogButtonText();
	public String getClearDebugLogButtonText();
	public String getDebugLogDoesNotExistMsg();
	public String getDebugXMLImportSuccessMsg();
	public String getDebugLogExportSuccessMsg();
	public String getDebugLogExportFailureMsg();
	public String getDebugLogClearSuccessMsg();
	public String getDebugXMLImportFailureMsg();

	public boolean reloadDebugSettings();
	public boolean clearDebugLog();

}
